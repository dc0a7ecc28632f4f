/*
 * Holds the card container and the name, description and validity texts of one ticket. All are
 * found once when the holder is created.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a ticket card.
 */
public class TicketCardViewHolder extends RecyclerView.ViewHolder {

    public CardView mCard;
    public TextView mTvName;
    public TextView mTvDescription;
    public TextView mTvValidity;

    public TicketCardViewHolder(View itemView) {
        super(itemView);

        // The CardView is kept apart from the texts so the whole card can be styled or made
        // clickable as one view.
        mCard = itemView.findViewById(R.id.ticket_card_view_item);
        mTvName = itemView.findViewById(R.id.tv_ticket_card_view_item_name);
        mTvDescription = itemView.findViewById(R.id.tv_ticket_card_view_item_description);
        mTvValidity = itemView.findViewById(R.id.tv_ticket_card_view_item_validity);
    }
}
