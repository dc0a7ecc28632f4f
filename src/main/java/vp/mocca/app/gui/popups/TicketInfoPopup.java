package vp.mocca.app.gui.popups;

import android.app.Activity;
import android.content.DialogInterface;

import com.selnera.webservice.easywsdl.Ticket_DTO;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.util.StringFormatHelper;

/**
 * The "more info" of the selected ticket: its description and the days it is valid, in an info
 * dialog titled with the ticket's name.
 */
public class TicketInfoPopup {

    private final Activity mActivity;

    public TicketInfoPopup(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows nothing when no ticket is selected.
     */
    public void showTicketInfoPopup() {
        Ticket_DTO ticket = ModelManager.getInstance().getTicketModel().getSelectedTicket();
        if (ticket == null) {
            return;
        }

        StringBuilder message = new StringBuilder();
        if (ticket.Description != null) {
            message.append(ticket.Description);
        }
        if (ticket.ValidFrom != null || ticket.ValidUntil != null) {
            message.append("\n\n")
                    .append(ticket.ValidFrom != null ? StringFormatHelper.formatDate(ticket.ValidFrom) : "")
                    .append(" - ")
                    .append(ticket.ValidUntil != null ? StringFormatHelper.formatDate(ticket.ValidUntil) : "");
        }

        DialogController.getInstance().showInfoDialog(ticket.Name, message.toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, mActivity);
    }
}
