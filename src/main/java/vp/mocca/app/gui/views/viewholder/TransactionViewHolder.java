/*
 * Holds the root, title, number and date views and the click indicator of one receipt row. All are
 * found once in the constructor for reuse when the row is recycled.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a receipt row.
 */
public class TransactionViewHolder extends RecyclerView.ViewHolder {

    public View mRoot;
    public TextView mTvTitle;
    public TextView mTvNumber;
    public TextView mTvDate;
    /**
     * The indicator is an ImageView apart from the texts, so the adapter can show or hide it per
     * row without touching the rest.
     */
    public ImageView mClickIndicator;

    public TransactionViewHolder(View itemView) {
        super(itemView);

        mRoot = itemView.findViewById(R.id.root_transaction_view_item);
        mTvTitle = itemView.findViewById(R.id.tv_transaction_view_item_title);
        mTvNumber = itemView.findViewById(R.id.tv_transaction_view_item_number);
        mTvDate = itemView.findViewById(R.id.tv_transaction_view_item_date);
        mClickIndicator = itemView.findViewById(R.id.iv_transaction_view_item_click_indicator);
    }
}
