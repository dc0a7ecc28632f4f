package vp.mocca.app.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Paying by holding the phone to the terminal (NFC card emulation by NfcService). Shows the card
 * that the terminal reads and, once the terminal has booked, the booked amount. MainActivity
 * shows this screen anew for every read that NfcService reports.
 */
public class PaymentNfcFragment extends Fragment {

    public PaymentNfcFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_nfc, container, false);
        TextView tvCardNumber = view.findViewById(R.id.tv_payment_nfc_card_number);
        TextView tvInfo = view.findViewById(R.id.tv_payment_nfc_info);

        TextModel textModel = ModelManager.getInstance().getTextModel();
        tvCardNumber.setText(ModelManager.getInstance().getPaymentModel().getCardNumber());
        int bookedInCent = ServiceProvider.getInstance().getNfcService().getValue();
        if (bookedInCent > 0) {
            tvInfo.setText(StringFormatHelper.format(StringFormatHelper.formatCentsToEurosWithCurrency(bookedInCent),
                    textModel.getDynamicText(TextKeys.PAYMENT_NFCBOOKED.toString())));
        } else {
            tvInfo.setText(textModel.getDynamicText(TextKeys.PAYMENT_NFCINFO.toString()));
        }
        return view;
    }
}
