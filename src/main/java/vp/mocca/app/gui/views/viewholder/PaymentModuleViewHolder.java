/*
 * Keeps the root and title views of a payment module row. Both are found once, when the holder is
 * created, so rebinding a recycled row needs no view lookups.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a payment module row.
 */
public class PaymentModuleViewHolder extends RecyclerView.ViewHolder {

    public View mRoot;
    public TextView mTvTitle;

    public PaymentModuleViewHolder(View itemView) {
        super(itemView);

        mRoot = itemView.findViewById(R.id.payment_module_view_item);
        mTvTitle = itemView.findViewById(R.id.tv_payment_module_view_item_title);
    }
}
