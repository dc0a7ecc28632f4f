/*
 * Loads the nutrient totals of the card and restaurant in local storage for the date range held in
 * mDateFrom and mDateUntil, and sends portion corrections of receipt lines. setRange changes the
 * range, update sends the request, and handleResponse stores the answer and notifies observers
 * with IDENTIFIER_NUTRIENT_INFORMATION or IDENTIFIER_UPDATE_BONLINE. Both requests share the one
 * busy flag, so only one of them can be on its way at a time. Favourite nutrients live in local
 * storage and are matched against the last loaded totals on each call.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfNutrientInformation_DTO;
import com.selnera.webservice.easywsdl.Bonline_DTO;
import com.selnera.webservice.easywsdl.NutrientInformation_DTO;
import com.selnera.webservice.responses.GetNutrientInformationResponse;
import com.selnera.webservice.responses.UpdateBonlineResponse;
import com.selnera.webservice.util.AppModule;

import java.util.Date;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.NutrientRangeHelper;

/**
 * The nutrients the person took in over a date range, compared with the suggested values, and the
 * person's favourite nutrients shown on the home screen. Corrections of a receipt line's portion
 * are sent from here too.
 */
public class NutrientModel extends LanguageAwareModel {

	public static final String IDENTIFIER_NUTRIENT_INFORMATION = "nutrient_model_nutrient_information";
	public static final String IDENTIFIER_UPDATE_BONLINE = "nutrient_model_update_bonline";

	/**
	 * One day as 86,400,000 ms, used to round a range up to whole days.
	 */
	private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

	/**
	 * Null until the first successful load, and kept as it was when a load fails.
	 */
	private ArrayOfNutrientInformation_DTO mNutrientInformationArray;
	private Date mDateFrom;
	private Date mDateUntil;

	/**
	 * Starts with today as range.
	 */
	public NutrientModel() {
		super();
		// Both ends come from the same instant, so the first range is the day the model was
		// created.
		Date now = new Date();
		mDateFrom = NutrientRangeHelper.getDayBegin(now);
		mDateUntil = NutrientRangeHelper.getDayEnd(now);
	}

	@Override
	public boolean update(boolean forceUpdate) {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			if (restaurantId == null || restaurantId.isEmpty() || cardId == null || cardId.isEmpty() || mDateFrom == null || mDateUntil == null) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}

			// Busy counts as success for update, since the pending request will notify observers;
			// updateBonline returns false instead, because its change was not sent.
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			// The factory's fourth argument becomes the request's card id: the totals are the card's.
			ICommand command = mFactory.createGetNutrientInformationCommand(restaurantId, mDateFrom, mDateUntil, cardId, this, forceUpdate);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			// A failed send gets no response to release the busy flag, so it is released here.
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update nutrient model", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Sends the changed receipt line, e.g. its nutrient correction factor.
	 */
	public boolean updateBonline(Bonline_DTO bonline) {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (bonline == null || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling updateBonline");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> updateBonline skipped.");
				return false;
			}

			ICommand command = mFactory.createUpdateBonlineCommand(restaurantId, bonline, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update bonline", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		resetBusy();

		try {
			if (response instanceof GetNutrientInformationResponse) {
				GetNutrientInformationResponse nutrientResponse = (GetNutrientInformationResponse) response;
				// A failed load keeps the previous totals and passes the card status error on, so
				// observers can tell a card problem from other failures.
				if (nutrientResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading nutrients failed");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(),
							IDENTIFIER_NUTRIENT_INFORMATION, nutrientResponse.getCardStatusError()));
				} else {
					mNutrientInformationArray = nutrientResponse.getNutrientInformation();
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NUTRIENT_INFORMATION));
				}
			} else if (response instanceof UpdateBonlineResponse) {
				// A receipt line change stores nothing here; only its outcome is passed to
				// observers.
				setChanged();
				if (response.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Updating bonline failed");
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_UPDATE_BONLINE));
				} else {
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_UPDATE_BONLINE));
				}
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in nutrient model", e.getMessage());
		}
	}

	/**
	 * Needs the nutrient module at the restaurant and a user who is not a guest.
	 */
	public boolean isNutrientFeatureActive() {
		SettingsModel settingsModel = ModelManager.getInstance().getSettingsModel();
		PersonalDataModel personalDataModel = ModelManager.getInstance().getPersonalDataModel();
		// A missing settings or personal data model counts as feature off.
		return settingsModel != null && personalDataModel != null
				&& settingsModel.containsAppModule(AppModule.MODULE_NUTRIENT_INFORMATION) && !personalDataModel.isGuestUser();
	}

	/**
	 * Takes effect with the next update.
	 */
	public void setRange(Date dateFrom, Date dateUntil) {
		// Neither date is checked: null makes update refuse to run and getRangeInDays return 0,
		// and an until before from gives 0 or fewer days.
		mDateFrom = dateFrom;
		mDateUntil = dateUntil;
	}

	/**
	 * The number of days the range touches, e.g. 1 for today and 7 for a week.
	 */
	public int getRangeInDays() {
		if (mDateFrom == null || mDateUntil == null) {
			return 0;
		}
		// Rounds up to whole days: 86,399,999 ms gives (86,399,999 + 86,399,999) / 86,400,000 = 1,
		// exactly 86,400,000 ms also gives 1, 86,400,001 ms gives 2, and equal dates give 0.
		long millis = mDateUntil.getTime() - mDateFrom.getTime();
		return (int) ((millis + MILLIS_PER_DAY - 1) / MILLIS_PER_DAY);
	}

	public ArrayOfNutrientInformation_DTO getNutrientInformationArray() {
		return mNutrientInformationArray;
	}

	/**
	 * The loaded nutrients the user marked as favourite; empty, never null.
	 */
	public ArrayOfNutrientInformation_DTO getFavoriteNutrientInformationArray() {
		// A new array on each call, filled by checking every loaded nutrient against local
		// storage, so adding to or removing from it leaves the loaded totals unchanged.
		ArrayOfNutrientInformation_DTO favorites = new ArrayOfNutrientInformation_DTO();
		if (mNutrientInformationArray != null) {
			for (NutrientInformation_DTO nutrient : mNutrientInformationArray) {
				if (nutrient.NutrientID != null
						&& ServiceProvider.getInstance().getLocalStorageService().isFavoriteNutrient(nutrient.NutrientID)) {
					favorites.add(nutrient);
				}
			}
		}
		return favorites;
	}

	public void addFavoriteNutrient(int nutrientId) {
		// Only local storage changes; the next getFavoriteNutrientInformationArray call reflects
		// it without a reload.
		ServiceProvider.getInstance().getLocalStorageService().addFavoriteNutrientId(nutrientId);
	}

	public void removeFavoriteNutrientId(int nutrientId) {
		ServiceProvider.getInstance().getLocalStorageService().removeFavoriteNutrientId(nutrientId);
	}
}
