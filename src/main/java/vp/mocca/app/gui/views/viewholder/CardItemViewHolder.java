/*
 * Gives binding code a card row's active marker, card number, validity text and lock button, and
 * reuses them for every position the holder shows.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a card row, resolved once per holder.
 */
public class CardItemViewHolder extends RecyclerView.ViewHolder {

    public View mViewGroup;
    public ImageView mIvActive;
    public TextView mTvCardNumber;
    public TextView mTvValidity;
    public ImageButton mBtnLock;

    public CardItemViewHolder(View itemView) {
        super(itemView);

        mViewGroup = itemView.findViewById(R.id.root_card_item_view_item);
        mIvActive = itemView.findViewById(R.id.iv_card_item_view_item_active);
        mTvCardNumber = itemView.findViewById(R.id.tv_card_item_view_item_card_number);
        mTvValidity = itemView.findViewById(R.id.tv_card_item_view_item_validity);
        // mBtnLock is an ImageButton, which is clickable by default, so taps on it go to its own
        // listener, not to one set on mViewGroup.
        mBtnLock = itemView.findViewById(R.id.btn_card_item_view_item_lock);
    }
}
