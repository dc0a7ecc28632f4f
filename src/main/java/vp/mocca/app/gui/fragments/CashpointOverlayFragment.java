/*
 * Builds one button per nearby cashpoint from the payment model, plus a title and a cancel button.
 * A tap on a cashpoint stores its number as the selected one, enables payment for that number and
 * then asks the host to close the overlay. Cancel asks the host to close it without touching the
 * model. The host activity must implement ICashpointOverlayListener, which onAttach enforces;
 * onDetach drops the listener, and finish does nothing while it is null.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Cashpoint_DTO;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.PaymentModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Overlay over the Bluetooth payment that lists the cashpoints nearby. Choosing one lets it book
 * the next payment on the card; the payment screen below follows the payment from there.
 */
public class CashpointOverlayFragment extends Fragment {

    /**
     * The host closes the overlay.
     */
    public interface ICashpointOverlayListener {
        /**
         * Called through finish, both after a cashpoint is chosen and when cancel is tapped; the
         * host removes the overlay.
         */
        void finishCashpointOverlay();
    }

    /**
     * Set in onAttach and cleared in onDetach, so a finish call outside that span is silently
     * ignored.
     */
    private ICashpointOverlayListener mListener;
    private PaymentModel mPaymentModel;
    private TextModel mTextModel;

    public CashpointOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both models come from the shared ModelManager, so a selection made here is written to
        // the shared payment model, not kept in this fragment.
        mPaymentModel = ModelManager.getInstance().getPaymentModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashpoint_overlay, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_cashpoint_overlay_title);
        LinearLayout llCashpoints = view.findViewById(R.id.ll_cashpoint_overlay_cashpoints);
        Button btnCancel = view.findViewById(R.id.btn_cashpoint_overlay_cancel);

        tvTitle.setText(mTextModel.getDynamicText(TextKeys.PAYMENT_PAYMENTTYPEBLETITLE.toString()));
        // The nearby list is read only when the view is built; cashpoints found later show up only
        // when the view is created again. An empty list leaves just the title and the cancel
        // button.
        for (final Cashpoint_DTO cashpoint : mPaymentModel.getCashpointsNearby()) {
            // Passing false returns the inflated Button itself rather than the parent, which the
            // cast needs; addView attaches it afterwards.
            Button button = (Button) inflater.inflate(R.layout.cashpoint_overlay_button, llCashpoints, false);
            button.setText(StringFormatHelper.formatCashpointDisplayName(cashpoint));
            button.setOnClickListener(v -> {
                // The number is stored as selected before payment is enabled for the same number,
                // and the overlay closes only after both calls return.
                mPaymentModel.setSelectedCashpoint(cashpoint.CashpointNumber);
                mPaymentModel.enablePayment(cashpoint.CashpointNumber);
                finish();
            });
            llCashpoints.addView(button);
        }
        btnCancel.setText(mTextModel.getDynamicText(TextKeys.GENERAL_CANCEL.toString()));
        btnCancel.setOnClickListener(v -> finish());
        // Touches beside the card do not reach the screen below.
        view.setOnClickListener(v -> { });
        return view;
    }

    /**
     * Single exit path for a cashpoint tap and for cancel.
     */
    private void finish() {
        if (mListener != null) {
            mListener.finishCashpointOverlay();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ICashpointOverlayListener) {
            mListener = (ICashpointOverlayListener) context;
        } else {
            // Fails on attach if the host cannot close the overlay, instead of failing later on a
            // tap.
            throw new RuntimeException(context.toString() + " must implement ICashpointOverlayListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
