/*
 * Gives binding code the title, value, lower limit and dates texts of a bonus level card. A
 * recycled card keeps the text an earlier position left in each view until binding overwrites it.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a bonus level card, resolved once per holder.
 */
public class BonusDetailCardViewHolder extends RecyclerView.ViewHolder {

    public CardView mCard;
    public TextView mTvTitle;
    public TextView mTvValue;
    public TextView mTvLowerLimit;
    public TextView mTvDates;

    public BonusDetailCardViewHolder(View itemView) {
        super(itemView);

        // findViewById also matches itemView itself, so this can be itemView when the card is the
        // layout's root.
        mCard = itemView.findViewById(R.id.bonus_detail_card_view_item);
        mTvTitle = itemView.findViewById(R.id.tv_bonus_detail_card_view_item_title);
        mTvValue = itemView.findViewById(R.id.tv_bonus_detail_card_view_item_value);
        mTvLowerLimit = itemView.findViewById(R.id.tv_bonus_detail_card_view_item_lower_limit);
        mTvDates = itemView.findViewById(R.id.tv_bonus_detail_card_view_item_dates);
    }
}
