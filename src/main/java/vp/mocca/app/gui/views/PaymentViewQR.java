/*
 * Shows a payment card number as a QR code, together with a localized title, info text and image
 * description read from the text model by key. setGUI binds the texts and the icon. Only when a
 * card number is present does it render the number through generateQrCode. That method encodes the
 * number with ZXing at error-correction level M and copies the bit matrix into a bitmap pixel by
 * pixel. A null bitmap leads to an error toast, and an exception hides the image. The holder is
 * kept so that update can bind again.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.viewholder.PaymentViewHolderQR;

public class PaymentViewQR extends BaseView {

    /**
     * These are the requested size in pixels passed to the encoder. The bitmap itself is sized
     * from the returned matrix, not from these constants.
     */
    public static final int BARCODE_WIDTH = 400;
    public static final int BARCODE_HEIGHT = 400;

    private PaymentViewHolderQR mViewHolder;
    private final String mCardNumber;

    public PaymentViewQR(String cardNumber, Activity activity) {
        super(ViewType.PaymentViewTypeQR, activity);
        this.mCardNumber = cardNumber;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder holder) {
        // Stored before the null check, so update later binds into this same holder, or does
        // nothing if it was null.
        mViewHolder = (PaymentViewHolderQR) holder;
        if (holder == null) return;

        try {
            // Set dynamic texts
            mViewHolder.mQrTitle.setText(ModelManager.getInstance().getTextModel().getDynamicText(
                    TextKeys.PAYMENT_PAYMENTTYPEQRTITLE.toString()));

            mViewHolder.mQRInfo.setText(ModelManager.getInstance().getTextModel().getDynamicText(
                    TextKeys.PAYMENT_PAYMENTTYPEQRSUBTITLE.toString()));

            mViewHolder.mCardNumberImage.setContentDescription(ModelManager.getInstance().getTextModel().getDynamicText(
                    TextKeys.PAYMENT_PAYMENTTYPEQRIMAGE.toString()));

            // Show QR icon
            mViewHolder.mIcon.setImageResource(R.drawable.ic_qr);

            // Only show QR, when a card number is existing!
            if (mCardNumber != null && !mCardNumber.isEmpty()) {
                try {
                    // Create the QR
                    Bitmap b = generateQrCode(mCardNumber, BARCODE_WIDTH, BARCODE_HEIGHT);

                    // generateQrCode reports failures by returning null rather than throwing, so
                    // this branch is the usual error path and shows a toast to the user.
                    if (b == null) {
                        DialogController.getInstance().showToastForTextKey(mActivity, TextKeys.ERROR_QRGENERATION, Toast.LENGTH_LONG);
                    } else {
                        // Draw it on the image view
                        mViewHolder.mCardNumberImage.setImageBitmap(b);

                        // Make sure it is visible
                        mViewHolder.mCardNumberImage.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    // Maybe the whole QR thing did not work out. So don't show it..
                    ServiceProvider.getInstance().getLoggerService().logError("Cannot show cardnumber picture", e.getMessage());
                    // Reached when generating or drawing throws. GONE removes the image and its
                    // space, while the title and info texts bound above stay in place.
                    mViewHolder.mCardNumberImage.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // The outer catch covers the text and icon binding. Views already updated before the
            // failure keep their values.
            ServiceProvider.getInstance().getLoggerService().logError("Error in PaymentViewQR", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }

    /**
     * Creates a QR code bitmap
     * @param data Data to encode
     * @param width Width of the QR
     * @param height Height of the QR code
     * @return Bitmap with the QR
     */
    private Bitmap generateQrCode(String data, int width, int height) {
        // The caller checks emptiness too. This guard lets the method stand alone and turns null
        // or empty data into a null result.
        if (data == null || data.length() < 1) {
            ServiceProvider.getInstance().getLoggerService().logWarn("Generation of barcode not possible - no data");
            return null;
        }

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
            // Level M is the QR standard's medium level, which lets a reader recover from roughly
            // 15% of damaged modules.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            // encode throws on data it cannot fit or encode. The catch below turns that into a
            // null return.
            BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height, hintMap);
            // ARGB_8888 lets each pixel be set to opaque black or white exactly.
            Bitmap barcode = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
            // i runs over columns (x) and j over rows (y), matching both setPixel(x, y) and
            // BitMatrix.get(x, y), and a set bit becomes black. For a 400×400 matrix this makes
            // 160,000 setPixel calls.
            for (int i = 0; i < bitMatrix.getWidth(); i++) {
                for (int j = 0; j < bitMatrix.getHeight(); j++) {
                    barcode.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            return barcode;

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to generate barcode", e.getMessage());
        }
        // Reached only after an exception. The caller treats null as a failed generation.
        return null;
    }
}
