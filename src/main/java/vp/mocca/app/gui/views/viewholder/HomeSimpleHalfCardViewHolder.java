package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import vp.mocca.app.R;

/**
 * Views of a half-width home card with a title and a value, resolved once per holder.
 */
public class HomeSimpleHalfCardViewHolder extends AssistantIndicatorViewHolder {

    public CardView mCard;
    public TextView mTitle;
    public TextView mValue;

    public HomeSimpleHalfCardViewHolder(View itemView) {
        super(itemView);

        mCard = itemView.findViewById(R.id.home_simple_half_card_view_item);
        mTitle = itemView.findViewById(R.id.tv_home_simple_half_card_title);
        mValue = itemView.findViewById(R.id.tv_home_simple_half_card_value);
    }
}
