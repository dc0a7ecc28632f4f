/*
 * Asks for a numeric PIN, hashes it and compares it with the PIN hash of the person held by the
 * personal data model. The check does not close anything itself: it asks the model to reset or
 * increment the wrong-entry counter, and the model's notification arriving in update decides the
 * outcome. A reset reports success to the host. An increment clears the field and shows either the
 * wrong-PIN error or, once the count reaches the maximum attempts setting, an info dialog whose
 * button closes the overlay.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.HashUtil;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.UserPasswordHashVersion;

/**
 * Asks for the PIN of the ID account before it is charged. The entered PIN is compared with the
 * hash of the person's PIN; a wrong PIN counts one more wrong entry of the person (kept by the
 * back end), a right one resets the count. When the count reaches the MaxPinEnteringAttempts
 * setting the overlay closes with its error.
 */
public class PINOverlayFragment extends Fragment implements Observer {

    /**
     * The host closes the overlay and, on success, resumes the charge that asked for the PIN.
     */
    public interface IPINOverlayListener {
        void onPINSuccess();

        void onFinishPINOverlay();
    }

    /**
     * Set in onAttach and null after onDetach; the posted update task and the cancel button both
     * check it.
     */
    private IPINOverlayListener mListener;
    private PersonalDataModel mPersonalDataModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private TextModel mTextModel;

    private TextInputLayout mTilPin;
    private EditText mEtPin;
    private Button mBtnOk;

    public PINOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_overlay, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_pin_overlay_title);
        mTilPin = view.findViewById(R.id.til_pin_overlay_pin);
        mEtPin = view.findViewById(R.id.et_pin_overlay_pin);
        mBtnOk = view.findViewById(R.id.btn_pin_overlay_ok);
        Button btnCancel = view.findViewById(R.id.btn_pin_overlay_cancel);

        tvTitle.setText(mTextModel.getDynamicText(TextKeys.PAYMENT_ENTERPIN.toString()));
        // Number class with the password variation gives a digit keyboard and masks the typed
        // digits.
        mEtPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mBtnOk.setText(mTextModel.getDynamicText(TextKeys.GENERAL_OK.toString()));
        btnCancel.setText(mTextModel.getDynamicText(TextKeys.GENERAL_CANCEL.toString()));
        // OK only starts the check; the result comes back asynchronously through update.
        mBtnOk.setOnClickListener(v -> checkPin());
        btnCancel.setOnClickListener(v -> {
            KeyboardHelper.closeKeyboard(getActivity());
            if (mListener != null) {
                mListener.onFinishPINOverlay();
            }
        });
        // Touches beside the card do not reach the screen below.
        view.setOnClickListener(v -> { });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observed only between onResume and onPause, so counter answers are handled only while
        // the overlay is in the foreground.
        mPersonalDataModel.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPersonalDataModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IPINOverlayListener) {
            mListener = (IPINOverlayListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IPINOverlayListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void checkPin() {
        PersonInformation_DTO person = mPersonalDataModel.getPersonInformation();
        String pin = mEtPin.getText().toString();
        // An empty entry or missing person shows the wrong-PIN error at once without touching the
        // counter.
        if (person == null || pin.isEmpty()) {
            mTilPin.setError(mTextModel.getDynamicText(TextKeys.ERROR_WRONGPIN.toString()));
            return;
        }
        mTilPin.setError(null);
        // Disabling OK keeps a second counter request from being sent before the answer; update
        // re-enables it after a wrong entry, while on success it stays disabled.
        mBtnOk.setEnabled(false);
        KeyboardHelper.closeKeyboard(getActivity());
        // The stored hash is compared ignoring case, so a hash that differs only in letter case
        // still matches.
        String hash = HashUtil.generatePasswordHash(pin, null, UserPasswordHashVersion.V1);
        // The answer of the counter update decides (update below).
        if (hash.equalsIgnoreCase(person.PinHash)) {
            mPersonalDataModel.resetWrongPinEntries();
        } else {
            mPersonalDataModel.incrementWrongPinEntries();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Handling touches views, so it is posted to the UI thread; other arguments and a fragment
        // without an activity are ignored here.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(() -> {
            // Checked again inside the posted task because the fragment may detach between posting
            // and running.
            if (mListener == null) {
                return;
            }
            // Identifiers are compared by reference, so they must be the same constants the model
            // sends.
            if (notifyArgument.getIdentifier() == PersonalDataModel.IDENTIFIER_RESET_WRONG_PIN_ENTRIES) {
                mListener.onPINSuccess();
            } else if (notifyArgument.getIdentifier() == PersonalDataModel.IDENTIFIER_INCREMENT_WRONG_PIN_ENTRIES) {
                mBtnOk.setEnabled(true);
                mEtPin.setText("");
                // The count is read from the model's person after its increment was announced; a
                // null count never reaches the limit.
                Integer wrongEntries = mPersonalDataModel.getPersonInformation().WrongPINEntries;
                // Example: with a maximum of 3, a reported count of 2 shows the wrong-PIN error,
                // while a count of 3 shows the too-many-attempts dialog.
                if (wrongEntries != null && wrongEntries >= mApplicationSettingModel.getMaxPinEnteringAttempts()) {
                    // Copied into a final local so the dialog's button reaches the host even if
                    // mListener is cleared before the user taps it.
                    final IPINOverlayListener listener = mListener;
                    DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.ERROR_TOOMANYATTEMPTS.toString()),
                            (dialog, which) -> listener.onFinishPINOverlay(), getActivity());
                } else {
                    mTilPin.setError(mTextModel.getDynamicText(TextKeys.ERROR_WRONGPIN.toString()));
                }
            }
        });
    }
}
