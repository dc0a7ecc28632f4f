/*
 * Loads the person's tickets with a GetTickets command, keeps them in memory and as Gson JSON in
 * local storage, and tells observers the result. getTickets falls back to the stored JSON when
 * nothing was loaded in this run. A selected ticket is held apart from the list for views that
 * show one ticket.
 */
package vp.mocca.app.model;

import com.google.gson.Gson;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfTicket_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.Ticket_DTO;
import com.selnera.webservice.responses.GetTicketsResponse;

import java.util.List;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The person's tickets (e.g. event tickets that are scanned at the entrance). They are also kept
 * in local storage, so they can be shown without a connection. The server answers with an
 * authentication error when the identity provider's login has expired; observers then get
 * IDENTIFIER_INVALID_AUTH instead of IDENTIFIER_TICKETS.
 */
public class TicketModel extends BaseModel {

	public static final String IDENTIFIER_TICKETS = "ticket_model_tickets";
	public static final String IDENTIFIER_INVALID_AUTH = "ticket_model_invalid_auth";

	private ArrayOfTicket_DTO mTickets;
	private Ticket_DTO mSelectedTicket;

	@Override
	public boolean update(boolean forceUpdate) {
		try {
			String personId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			// Without a stored person and restaurant nothing is sent and false is returned. A skip
			// because a load is already running returns true.
			if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			ICommand command = mFactory.createGetTicketsCommand(restaurantId, personId, this, forceUpdate);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update ticket model", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		// Released first, so observers notified below may call update again.
		resetBusy();

		try {
			if (response instanceof GetTicketsResponse) {
				GetTicketsResponse ticketsResponse = (GetTicketsResponse) response;
				if (ticketsResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading tickets failed");
					Enums.CardStatusError_CS cardStatusError = ticketsResponse.getCardStatusError();
					setChanged();
					// These two card states mean the login must be renewed. The message is the
					// login title text, which getDynamicText gives as an empty string while texts
					// are not loaded. Both error paths pass the status on and leave the kept
					// tickets unchanged.
					if (cardStatusError == Enums.CardStatusError_CS.ERR_NO_TOKENS || cardStatusError == Enums.CardStatusError_CS.ERR_USERDATA_EXPIRED) {
						notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(
								ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_LOGINTITLE.toString()),
								IDENTIFIER_INVALID_AUTH, cardStatusError));
					} else {
						notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_TICKETS, cardStatusError));
					}
				} else {
					mTickets = ticketsResponse.getTickets();
					// Stored so that getTickets can give the last list after a restart without a
					// connection.
					ServiceProvider.getInstance().getLocalStorageService().setTickets(new Gson().toJson(mTickets));
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_TICKETS));
				}
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in ticket model", e.getMessage());
		}
	}

	/**
	 * The loaded tickets; before the first load of this run, those stored by the last one.
	 */
	public List<Ticket_DTO> getTickets() {
		// Storage is read only while nothing is held; after one load or restore the field is
		// returned as is. The result is null when neither a load nor stored JSON exists.
		if (mTickets == null) {
			String storedTickets = ServiceProvider.getInstance().getLocalStorageService().getTickets();
			if (storedTickets != null && !storedTickets.isEmpty()) {
				mTickets = new Gson().fromJson(storedTickets, ArrayOfTicket_DTO.class);
			}
		}
		return mTickets;
	}

	/**
	 * The ticket the user tapped last; null when none is selected.
	 */
	public Ticket_DTO getSelectedTicket() {
		return mSelectedTicket;
	}

	public void setSelectedTicket(Ticket_DTO selectedTicket) {
		// Not cleared when the list is reloaded, so it may hold a ticket that is no longer in
		// mTickets.
		mSelectedTicket = selectedTicket;
	}
}
