/*
 * Holds the three text views of a receipt line: the line text, its extra info and its amount. They
 * are found once per holder, so a recycled line is rebound through the fields without new lookups.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of one line of a receipt.
 */
public class ReceiptLineViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvText;
    public TextView mTvInfo;
    public TextView mTvAmount;

    public ReceiptLineViewHolder(View itemView) {
        super(itemView);

        mTvText = itemView.findViewById(R.id.tv_receipt_line_view_item_text);
        mTvInfo = itemView.findViewById(R.id.tv_receipt_line_view_item_info);
        mTvAmount = itemView.findViewById(R.id.tv_receipt_line_view_item_amount);
    }
}
