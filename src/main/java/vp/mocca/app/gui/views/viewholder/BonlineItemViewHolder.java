/*
 * Gives binding code the journal row's name, time and price texts and its click indicator. A
 * recycled row keeps the texts and visibility set for an earlier entry until they are written
 * again.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a journal entry row, resolved once per holder.
 */
public class BonlineItemViewHolder extends RecyclerView.ViewHolder {

    public View mViewGroup;
    public TextView mTvName;
    public TextView mTvTime;
    public TextView mTvPrice;
    public View mClickIndicator;

    public BonlineItemViewHolder(View itemView) {
        super(itemView);

        // findViewById also checks itemView itself, so this is itemView when the layout root
        // carries this id.
        mViewGroup = itemView.findViewById(R.id.root_bonline_item_view_item);
        mTvName = itemView.findViewById(R.id.tv_bonline_item_view_item_name);
        mTvTime = itemView.findViewById(R.id.tv_bonline_item_view_item_time);
        mTvPrice = itemView.findViewById(R.id.tv_bonline_item_view_item_price);
        mClickIndicator = itemView.findViewById(R.id.iv_bonline_item_view_item_click_indicator);
    }
}
