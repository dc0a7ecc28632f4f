/*
 * Fills a ticket card from a Ticket_DTO: the name or "-", a description row hidden when empty, and
 * a "from - until" line built from the two formatted dates. setGUI keeps the holder and sets a new
 * click listener on each bind, which passes this view and its ticket to the listener. update binds
 * again to the stored holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Ticket_DTO;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.TicketCardViewHolder;
import vp.mocca.app.util.StringFormatHelper;
import vp.mocca.app.util.StringUtils;

/**
 * Card for one ticket: name, description and validity period. A tap hands the ticket to the
 * listener.
 */
public class TicketCardView extends BaseView {

    public interface TicketCardListener {
        void onTicketCardViewClick(Object sender, Ticket_DTO ticket);
    }

    private final Ticket_DTO mTicket;
    private final TicketCardListener mListener;
    /**
     * Set by setGUI and reused by update. When it is null, neither touches any view.
     */
    private TicketCardViewHolder mViewHolder;

    public TicketCardView(Ticket_DTO ticket, Activity activity, TicketCardListener listener) {
        super(ViewType.TicketCardViewType, activity);
        mTicket = ticket;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (TicketCardViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvName.setText(StringUtils.isEmpty(mTicket.Name) ? "-" : mTicket.Name);
            // Visibility is set in both branches because a reused holder may still show the state
            // of another ticket.
            if (StringUtils.isEmpty(mTicket.Description)) {
                mViewHolder.mTvDescription.setVisibility(View.GONE);
            } else {
                mViewHolder.mTvDescription.setVisibility(View.VISIBLE);
                mViewHolder.mTvDescription.setText(mTicket.Description);
            }

            // A missing bound is shown as "-", e.g. "01.03.2024 - -" for an open end.
            String from = mTicket.ValidFrom != null ? StringFormatHelper.formatDate(mTicket.ValidFrom) : "-";
            String until = mTicket.ValidUntil != null ? StringFormatHelper.formatDate(mTicket.ValidUntil) : "-";
            mViewHolder.mTvValidity.setText(from + " - " + until);

            // A new listener per bind makes the card report this view's ticket even when the
            // holder was last bound to another ticket.
            mViewHolder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onTicketCardViewClick(TicketCardView.this, mTicket);
                    }
                }
            });
        } catch (Exception e) {
            // Failures while binding are only logged. Views set before the failure keep their new
            // content.
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for TicketCardView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
