/*
 * Loads the activity levels of the stored restaurant from the web service and keeps them. update
 * sends one request while the busy flag is free. handleResponse clears the flag and, on success,
 * replaces the list. It then tells observers under IDENTIFIER_ACTIVITY_LEVELS, with an error
 * marker when the response failed.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ActivityLevel_DTO;
import com.selnera.webservice.responses.GetActivityLevelsResponse;

import java.util.ArrayList;
import java.util.List;

import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The activity levels of the stored restaurant that a person can choose for the nutrient
 * calculation (the health walkthrough's second page).
 */
public class ActivityLevelModel extends BaseModel {

	/**
	 * Observers compare the identifier of the notify argument with this constant to know the
	 * activity levels have changed.
	 */
	public static final String IDENTIFIER_ACTIVITY_LEVELS = "activity_level_model_activity_levels";

	/**
	 * A single final list is cleared and refilled on each successful response, so its reference
	 * never changes.
	 */
	private final List<ActivityLevel_DTO> mActivityLevels = new ArrayList<>();

	@Override
	public boolean update(boolean forceUpdate) {
		try {
			// Without a stored restaurant id no request can be built, so update reports false and
			// nothing is sent.
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}

			// A busy model skips the call but still returns true, since a running request will
			// notify observers anyway.
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			// no level id: all levels of the restaurant
			ICommand command = mFactory.createGetActivityLevelsCommand(restaurantId, null, this, forceUpdate);
			command.setAction(mAction);
			command.execute();
			return true;
		} catch (Exception e) {
			// Clearing the flag here keeps a failed send from blocking every later update.
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update activity level model", e.getMessage());
			return false;
		}
	}

	public List<ActivityLevel_DTO> getActivityLevels() {
		// This returns the model's own list, not a copy, so a later successful response changes
		// what a caller holds.
		return mActivityLevels;
	}

	@Override
	public void handleResponse(IResponse response) {
		// The flag is cleared first, so a response of another type still frees the model, though
		// it notifies no one.
		resetBusy();

		if (response instanceof GetActivityLevelsResponse) {
			GetActivityLevelsResponse levelsResponse = (GetActivityLevelsResponse) response;
			setChanged();
			if (levelsResponse.isErrorOccrred()) {
				// On error the previous levels stay as they were; only the notification carries
				// the failure.
				notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_ACTIVITY_LEVELS));
			} else {
				mActivityLevels.clear();
				// A null list in the response leaves the levels empty rather than failing.
				if (levelsResponse.getActivityLevels() != null) {
					mActivityLevels.addAll(levelsResponse.getActivityLevels());
				}
				notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ACTIVITY_LEVELS));
			}
		}
	}
}
