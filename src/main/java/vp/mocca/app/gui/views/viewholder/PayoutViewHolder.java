/*
 * Holds the views of the payout card: the branded title, the balance label, the balance value and
 * the payout button. The adapter fills them through the public fields each time it binds the card.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

/**
 * Views of the payout card item, resolved once per holder.
 */
public class PayoutViewHolder extends RecyclerView.ViewHolder {

    public BrandingTextView mTvTitle;
    public TextView mTvSaldoTitle;
    public TextView mTvSaldo;
    public Button mBtnPayout;

    public PayoutViewHolder(View itemView) {
        super(itemView);

        // The generic findViewById casts on assignment, so the layout must declare a
        // BrandingTextView under this id, or building the holder throws ClassCastException.
        mTvTitle = itemView.findViewById(R.id.tv_payout_view_item_title);
        mTvSaldoTitle = itemView.findViewById(R.id.tv_payout_view_item_saldo_title);
        mTvSaldo = itemView.findViewById(R.id.tv_payout_view_item_saldo);
        mBtnPayout = itemView.findViewById(R.id.btn_payout_view_item);
    }
}
