/*
 * Extends AssistantIndicatorViewHolder: super(itemView) resolves the assistant icon, then the
 * card, title, value and favourite icon are added.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import vp.mocca.app.R;

/**
 * Views of a nutrient goal card; the assistant icon comes from the included layout.
 */
public class NutrientCardGoalViewHolder extends AssistantIndicatorViewHolder {

    public CardView mCard;
    public TextView mTvTitle;
    public TextView mTvValue;
    public ImageView mIvFavorite;

    public NutrientCardGoalViewHolder(View itemView) {
        super(itemView);

        mCard = itemView.findViewById(R.id.nutrient_card_goal_view_item);
        mTvTitle = itemView.findViewById(R.id.tv_nutrient_card_goal_view_item_title);
        mTvValue = itemView.findViewById(R.id.tv_nutrient_card_goal_view_item_value);
        // The favourite icon's id ends in fav_icon, unlike the favorite id used by
        // HomeNutrientCardViewHolder, so the two layouts cannot share this lookup.
        mIvFavorite = itemView.findViewById(R.id.iv_nutrient_card_goal_view_item_fav_icon);
    }
}
