/*
 * Builds on AssistantIndicatorViewHolder: the parent constructor looks up the assistant indicator
 * icon, and this one adds the card and its title, date and mTvBonNumber text views.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import vp.mocca.app.R;

/**
 * Views of the home transaction card, resolved once per holder.
 */
public class HomeTransactionCardViewHolder extends AssistantIndicatorViewHolder {

    public CardView mCard;
    public TextView mTvTitle;
    public TextView mTvDate;
    public TextView mTvBonNumber;

    public HomeTransactionCardViewHolder(View itemView) {
        super(itemView);

        // mCard is itemView itself when the layout root has this id.
        mCard = itemView.findViewById(R.id.home_transaction_card_view_item);
        mTvTitle = itemView.findViewById(R.id.tv_home_transaction_card_view_item_title);
        mTvDate = itemView.findViewById(R.id.tv_home_transaction_card_view_item_date);
        mTvBonNumber = itemView.findViewById(R.id.tv_home_transaction_card_view_item_bon_number);
    }
}
