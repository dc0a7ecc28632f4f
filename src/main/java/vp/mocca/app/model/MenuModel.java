/*
 * Loads the menu plan for the restaurant held in local storage and keeps the web address and PDF
 * bytes of the last successful answer for the views. update checks the restaurant, takes the busy
 * flag and sends the request; handleResponse frees the flag, stores the result and notifies
 * observers with IDENTIFIER_MENU_PLAN, marked as an error if the server failed.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.responses.GetMenuResponse;

import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The menu plan of the restaurant: a web page or a PDF, whichever the server delivers.
 */
public class MenuModel extends BaseModel {

	public static final String IDENTIFIER_MENU_PLAN = "identifier_model_menu_menu_plan";

	private String mUrl;
	private byte[] mPdfFile;

	@Override
	public boolean update(boolean forceUpdate) {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				// A busy model still reports success, because the request already on its way will
				// notify observers when it answers.
				return true;
			}

			ICommand command = mFactory.createGetMenuCommand(restaurantId, forceUpdate, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			// A failed send gets no response to release the busy flag, so it is released here.
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update menu model", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		// Freed before anything else, so an exception while handling the answer still lets the
		// next update go out.
		resetBusy();

		try {
			if (response instanceof GetMenuResponse) {
				GetMenuResponse menuResponse = (GetMenuResponse) response;
				setChanged();
				if (menuResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading menu plan failed");
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_MENU_PLAN));
				} else {
					// On error the url and PDF of the last successful load stay in place; on
					// success both are replaced together.
					mUrl = menuResponse.getUrl();
					mPdfFile = menuResponse.getPdf();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_MENU_PLAN));
				}
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in menu model", e.getMessage());
		}
	}

	public String getUrl() {
		return mUrl;
	}

	public byte[] getPdfFile() {
		return mPdfFile;
	}
}
