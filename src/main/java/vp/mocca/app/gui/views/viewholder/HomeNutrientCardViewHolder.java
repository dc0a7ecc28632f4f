/*
 * Extends AssistantIndicatorViewHolder, so super(itemView) first resolves the assistant indicator
 * icon from the same layout and then this constructor adds the card's own views; the layout has to
 * contain the icon id as well, or that inherited field stays null.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import vp.mocca.app.R;

/**
 * Views of the home nutrient card, resolved once per holder.
 */
public class HomeNutrientCardViewHolder extends AssistantIndicatorViewHolder {

    public CardView mCard;
    public TextView mTvTitle;
    public TextView mTvValue;
    public ImageView mIvFavorite;

    public HomeNutrientCardViewHolder(View itemView) {
        super(itemView);

        mCard = itemView.findViewById(R.id.home_nutrient_card_view_item);
        mTvTitle = itemView.findViewById(R.id.tv_home_nutrient_card_view_item_title);
        mTvValue = itemView.findViewById(R.id.tv_home_nutrient_card_view_item_value);
        mIvFavorite = itemView.findViewById(R.id.iv_home_nutrient_card_view_item_favorite);
    }
}
