/*
 * Keeps the views of a QR payment row: a header icon, title and subtitle, a QR section container
 * and a card image, all found once by ID when the holder is built.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

public class PaymentViewHolderQR extends RecyclerView.ViewHolder {
    // region Variables

    public ImageView mIcon;
    /**
     * Title and subtitle come from the payment header IDs, while the section and the image use the
     * QR-specific IDs.
     */
    public TextView mQrTitle;
    public TextView mQRInfo;

    /**
     * Plain View, so the section can be shown or hidden without knowing its layout type.
     */
    public View mQrSection;
    public ImageView mCardNumberImage;
    // endregion

    /**
     * Constructor, initializing every GUI view.
     *
     * @param itemView View
     */
    public PaymentViewHolderQR(View itemView) {
        super(itemView);

        mCardNumberImage = (ImageView) itemView.findViewById(R.id.payment_view_item_qr_cardimage);
        mQrTitle = (TextView) itemView.findViewById(R.id.tv_payment_view_item_header_title);
        mQRInfo = (TextView) itemView.findViewById(R.id.tv_payment_view_item_header_subtitle);
        mQrSection = itemView.findViewById(R.id.payment_view_item_qr_qrsection);
        mIcon = (ImageView) itemView.findViewById(R.id.iv_payment_view_item_header_icon);
    }
}
