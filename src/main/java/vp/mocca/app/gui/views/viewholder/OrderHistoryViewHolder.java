/*
 * Holds the date, sum and delete icon views of one order history row, plus the row's root view.
 * They are looked up once in the constructor, so binding a recycled row reuses them without new
 * lookups.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of an offline order row.
 */
public class OrderHistoryViewHolder extends RecyclerView.ViewHolder {

    public View mRoot;
    public TextView mTvDate;
    public TextView mTvSum;
    public ImageView mIvDelete;

    public OrderHistoryViewHolder(View itemView) {
        super(itemView);

        mRoot = itemView.findViewById(R.id.order_history_view_item);
        mTvDate = itemView.findViewById(R.id.tv_order_history_view_item_date);
        mTvSum = itemView.findViewById(R.id.tv_order_history_view_item_sum);
        mIvDelete = itemView.findViewById(R.id.iv_order_history_view_item_delete);
    }
}
