/*
 * On a button press the three inputs are checked locally in the order holder, IBAN, BIC. The first
 * failure is shown on its field and stops the check; otherwise CreditModel is asked to pay out the
 * whole balance in cents and a waiting dialog opens. While resumed the fragment observes the
 * credit and settings models and requests the holder regex and the BIC flag. The payout answer
 * closes the dialog and either shows the error or marks the payout finished, refreshes the credit
 * and switches the host to CreditFragment.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Pays the whole balance out to a bank account (SEPA): account holder, IBAN and BIC. The holder
 * must match the PayoutAccountHolderRegex setting and the BIC is asked for only when the
 * IsBicToBeProvenForPayout setting wants it; the IBAN and BIC themselves are checked by the back
 * end. After the payout the credit screen shows that it succeeded.
 */
public class SEPAPayoutFragment extends Fragment implements Observer {

    private CreditModel mCreditModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private TextModel mTextModel;
    /**
     * The host, used to switch to the credit screen after a payout; null between onDetach and the
     * next onAttach.
     */
    private IFragmentInteractionListener mListener;

    private TextInputLayout mTilHolder;
    private TextInputLayout mTilIban;
    private TextInputLayout mTilBic;
    private EditText mEtHolder;
    private EditText mEtIban;
    private EditText mEtBic;

    public SEPAPayoutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreditModel = ModelManager.getInstance().getCreditModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sepa_payout, container, false);
        mTilHolder = view.findViewById(R.id.til_sepa_payout_holder);
        mTilIban = view.findViewById(R.id.til_sepa_payout_iban);
        mTilBic = view.findViewById(R.id.til_sepa_payout_bic);
        mEtHolder = view.findViewById(R.id.et_sepa_payout_holder);
        mEtIban = view.findViewById(R.id.et_sepa_payout_iban);
        mEtBic = view.findViewById(R.id.et_sepa_payout_bic);
        TextView tvSaldo = view.findViewById(R.id.tv_sepa_payout_saldo);
        Button btnPayout = view.findViewById(R.id.btn_sepa_payout);

        mTilHolder.setHint(mTextModel.getDynamicText(TextKeys.PAYMENT_ACCOUNTHOLDER.toString()));
        mTilIban.setHint(mTextModel.getDynamicText(TextKeys.PAYMENT_IBAN.toString()));
        mTilBic.setHint(mTextModel.getDynamicText(TextKeys.PAYMENT_BIC.toString()));
        // The balance is shown as it was when the view was created; the payout later sends the
        // cent balance read at the moment of the click.
        tvSaldo.setText(StringFormatHelper.formatWithCurrency(mCreditModel.getSaldoInEuro()));
        btnPayout.setText(mTextModel.getDynamicText(TextKeys.TRANSACTION_PAYOUT.toString()));
        btnPayout.setOnClickListener(v -> onPayoutClicked());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCreditModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        // The holder rule and whether a BIC is needed come from the settings.
        mApplicationSettingModel.requestPayoutAcountHolderRegex(false);
        mApplicationSettingModel.getIsBICToBeProvenForPayout(false);
        mTilBic.setVisibility(mApplicationSettingModel.isIsBICToBeProvenForPayout() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCreditModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void onPayoutClicked() {
        // Trimmed, so input of only spaces counts as empty in the checks below.
        String holder = mEtHolder.getText().toString().trim();
        String iban = mEtIban.getText().toString().trim();
        String bic = mEtBic.getText().toString().trim();

        // Errors from an earlier attempt are cleared first; each check below returns at its
        // failure, so at most one field shows an error.
        mTilHolder.setError(null);
        mTilIban.setError(null);
        mTilBic.setError(null);

        String holderRegex = mApplicationSettingModel.getPayoutAccountHolderRegex();
        // No regex or an empty one means the holder only has to be non-empty. String.matches needs
        // the whole input to match: with the pattern [A-Za-z ]+, "Holder Name" passes while
        // "Holder Name2" fails.
        if (holder.isEmpty() || (holderRegex != null && !holderRegex.isEmpty() && !holder.matches(holderRegex))) {
            mTilHolder.setError(mTextModel.getDynamicText(TextKeys.ERROR_INVALIDINPUT.toString()));
            return;
        }
        if (iban.isEmpty()) {
            mTilIban.setError(mTextModel.getDynamicText(TextKeys.ERROR_INVALIDIBANSENT.toString()));
            return;
        }
        // Without the BIC setting the BIC is not checked, and whatever was typed, possibly empty,
        // is still sent along.
        if (mApplicationSettingModel.isIsBICToBeProvenForPayout() && bic.isEmpty()) {
            mTilBic.setError(mTextModel.getDynamicText(TextKeys.ERROR_INVALIDBICSENT.toString()));
            return;
        }

        KeyboardHelper.closeKeyboard(getActivity());
        // The whole balance in cents is paid out; the waiting dialog appears only when the model
        // reports the request as sent, and update closes it when the payout answer arrives.
        if (mCreditModel.doSEPAPayout(holder, iban, bic, mCreditModel.getSaldoInCent())) {
            DialogController.getInstance().showWaitingDialog(getActivity());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications that are not a NotifyArgument, or that come after the fragment lost its
        // activity, are dropped.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(() -> {
            // The BIC answer may come after onResume already set the visibility from the older
            // value, so it is set again here.
            if (notifyArgument.getIdentifier() == ApplicationSettingModel.IDENTIFIER_IS_BIC_TO_BE_PROVED_FOR_PAYOUT) {
                mTilBic.setVisibility(mApplicationSettingModel.isIsBICToBeProvenForPayout() ? View.VISIBLE : View.GONE);
            }
            if (notifyArgument.getIdentifier() == CreditModel.IDENTIFIER_PAYOUT_SALDO) {
                // The waiting dialog is closed whatever the outcome.
                DialogController.getInstance().closeDialog();
                if (notifyArgument.isErrorOccurred()) {
                    // Dismissing the error keeps the user on the form to correct the input and try
                    // again.
                    DialogController.getInstance().showInfoDialog(notifyArgument.getErrorMessage(), (DialogInterface dialog, int which) -> { }, getActivity());
                } else if (mListener != null) {
                    // The credit screen shows the success dialog and the lowered balance.
                    mCreditModel.setPayoutFinished(true);
                    mCreditModel.update(true);
                    mListener.onFragmentInteraction(CreditFragment.class, true);
                }
            }
        });
    }
}
