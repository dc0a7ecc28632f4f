/*
 * Encodes the vCard string from the personal data model into a square QR bitmap in onCreateView
 * and shows it. If encoding throws, the error is logged, the image is hidden and the text model's
 * message about the failed generation is shown in its place.
 */
package vp.mocca.app.gui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;

/**
 * Shows the account details that AccountFragment exported as a vCard (kept in the personal data
 * model) as a QR code, for another phone to scan into its contacts.
 */
public class ShareAccountDetailsFragment extends Fragment {

    public ShareAccountDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_account_details, container, false);

        ImageView qrImage = view.findViewById(R.id.iv_share_account_details_qr);
        TextView errorText = view.findViewById(R.id.tv_share_account_details_error);

        String vCard = ModelManager.getInstance().getPersonalDataModel().getExportedVCard();
        // One pixel size from a dimension resource serves as width and height, so the code is
        // square and scales with screen density.
        int size = getResources().getDimensionPixelSize(R.dimen.share_account_details_qr_size);
        try {
            Bitmap qrCode = new BarcodeEncoder().encodeBitmap(vCard, BarcodeFormat.QR_CODE, size, size);
            qrImage.setImageBitmap(qrCode);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to create the QR code of the account details", e.getMessage());
            qrImage.setVisibility(View.GONE);
            errorText.setText(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_QRGENERATION.toString()));
            errorText.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
