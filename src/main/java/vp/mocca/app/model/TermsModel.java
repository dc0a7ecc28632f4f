/*
 * Keeps the person's acceptance state of each term and changes it through commands from mFactory.
 * update and getLastTermStatesByPerson request the states, and changeTermsAcceptanceState sends
 * one change. handleResponse receives both answers: it stores a loaded list whole or patches one
 * entry after a change, then tells observers under IDENTIFIER_LAST_TERMS_STATES or the changed
 * term's identifier. The busy flag allows one request at a time, which lets the single
 * mPendingAccepted field stand for the running change.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfTermState_DTO;
import com.selnera.webservice.easywsdl.TermState_DTO;
import com.selnera.webservice.responses.ChangeTermsAcceptanceStateResponse;
import com.selnera.webservice.responses.GetLastTermStatesByPersonResponse;

import java.util.Date;

import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.DeviceHelper;

/**
 * Which terms the person accepted (terms of use, use of personal and of activity data, self
 * service change of the customer group), as the server last stated them, and changes of that
 * acceptance from this device.
 */
public class TermsModel extends BaseModel {

	/**
	 * Loaded states are announced under the first identifier. Each change is announced under the
	 * identifier getChangeIdentifier picks for its term, so an observer can tell which switch
	 * finished.
	 */
	public static final String IDENTIFIER_LAST_TERMS_STATES = "termsmodel_last_terms_states";
	public static final String IDENTIFIER_CHANGE_TERM_STATE_TERMSOFUSE = "termsmodel_change_term_state_termsofuse";
	public static final String IDENTIFIER_CHANGE_TERM_STATE_PERSONDATA = "termsmodel_change_term_state_persondata";
	public static final String IDENTIFIER_CHANGE_TERM_STATE_ACTIVITYLEVEL = "termsmodel_change_term_state_activitylevel";
	public static final String IDENTIFIER_CHANGE_TERM_STATE_CUSTOMERGROUPSELFSERVICECHANGE = "termsmodel_change_term_state_customergroupselfservicechange";

	/**
	 * Short names of the terms, as the server knows them.
	 */
	public static final String TERM_TERMS_OF_USE = "TERMSOFUSE";
	public static final String TERM_PERSONAL_DATA = "HEALTHPERSONDATA";
	public static final String TERM_ACTIVITY_LEVEL = "HEALTHACTIVITYDATA";
	public static final String TERM_CUSTOMER_GROUP_SELF_SERVICE_CHANGE = "CUSTOMERGROUPSELFSERVICECHANGE";

	private ArrayOfTermState_DTO mTermStates;
	/**
	 * The state asked for by the running change; the response names only the term.
	 */
	private boolean mPendingAccepted;

	/**
	 * Loads the term states of the stored person for this device.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		// The person comes from local storage. A missing person or restaurant makes this return
		// false.
		return getLastTermStatesByPerson(ServiceProvider.getInstance().getLocalStorageService().getPersonId(),
				DeviceHelper.getDeviceId(ServiceProvider.getInstance().getContext()));
	}

	public boolean getLastTermStatesByPerson(String personId, String deviceId) {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			// Empty ids count as missing. Nothing is sent and the busy flag is not taken, so this
			// path needs no resetBusy.
			if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling getLastTermStatesByPerson");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				// A skipped load returns true while a skipped change returns false, so callers of
				// update cannot tell a skip from a sent request.
				return true;
			}

			ICommand command = mFactory.createGetLastTermStatesByPersonCommand(restaurantId, personId, deviceId, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to get term states", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Accepts or revokes one term for the person, stamped with the device's time.
	 *
	 * @param term one of the TERM_ short names.
	 */
	public boolean changeTermsAcceptanceState(String personId, String term, boolean accepted, String deviceId) {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling changeTermsAcceptanceState");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> change skipped.");
				return false;
			}

			ICommand command = mFactory.createChangeTermsAcceptanceStateCommand(restaurantId, personId, new Date(), deviceId, accepted, term, this);
			command.setAction(mAction);
			// Stored before execute because the response names only the term; handleResponse reads
			// it to set the local state. The busy flag keeps a second change from overwriting it
			// meanwhile.
			mPendingAccepted = accepted;
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to change term state", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		// Released before the observers run, so an observer may start the next request at once.
		resetBusy();

		try {
			if (response instanceof GetLastTermStatesByPersonResponse) {
				GetLastTermStatesByPersonResponse statesResponse = (GetLastTermStatesByPersonResponse) response;
				if (statesResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading term states failed");
					setChanged();
					// On a failed load the previous list is kept and the observers get the default
					// error message.
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_LAST_TERMS_STATES));
				} else {
					mTermStates = statesResponse.getLastTermStates();
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_LAST_TERMS_STATES));
				}
			} else if (response instanceof ChangeTermsAcceptanceStateResponse) {
				ChangeTermsAcceptanceStateResponse changeResponse = (ChangeTermsAcceptanceStateResponse) response;
				// Computed before the error check, so failures are reported under the same
				// identifier as successes.
				String identifier = getChangeIdentifier(changeResponse.getTermShortName());
				setChanged();
				if (changeResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Changing term state failed");
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), identifier));
				} else {
					// The kept list is patched locally instead of reloaded, stamped with the
					// device's time in setTermState. Example: revoking HEALTHACTIVITYDATA sets its
					// IsAccepted to false, so hasActivityLevelTermAccepted gives false right away.
					setTermState(changeResponse.getTermShortName(), mPendingAccepted);
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(identifier));
				}
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in terms model", e.getMessage());
		}
	}

	/**
	 * The match is exact and case-sensitive; any other name, null included, falls through to the
	 * terms-of-use identifier.
	 */
	private String getChangeIdentifier(String term) {
		if (TERM_PERSONAL_DATA.equals(term)) {
			return IDENTIFIER_CHANGE_TERM_STATE_PERSONDATA;
		} else if (TERM_ACTIVITY_LEVEL.equals(term)) {
			return IDENTIFIER_CHANGE_TERM_STATE_ACTIVITYLEVEL;
		} else if (TERM_CUSTOMER_GROUP_SELF_SERVICE_CHANGE.equals(term)) {
			return IDENTIFIER_CHANGE_TERM_STATE_CUSTOMERGROUPSELFSERVICECHANGE;
		}
		return IDENTIFIER_CHANGE_TERM_STATE_TERMSOFUSE;
	}

	private void setTermState(String term, boolean accepted) {
		if (mTermStates == null) {
			mTermStates = new ArrayOfTermState_DTO();
		}
		TermState_DTO state = getTermState(term);
		// A term missing from the loaded list gets a new entry, so a later getTermState finds it.
		if (state == null) {
			state = new TermState_DTO();
			state.TermShortName = term;
			mTermStates.add(state);
		}
		state.IsAccepted = accepted;
		state.AcceptedAt = new Date();
	}

	private TermState_DTO getTermState(String term) {
		if (mTermStates != null) {
			for (TermState_DTO state : mTermStates) {
				// Case is ignored and null entries are skipped; the first match wins if the list
				// names a term twice.
				if (state != null && term.equalsIgnoreCase(state.TermShortName)) {
					return state;
				}
			}
		}
		return null;
	}

	private boolean isAccepted(String term) {
		TermState_DTO state = getTermState(term);
		// IsAccepted is a Boolean that may be null. Null counts as not accepted, as does a term
		// with no entry.
		return state != null && state.IsAccepted != null && state.IsAccepted;
	}

	public boolean hasTermsOfUseAccepted() {
		return isAccepted(TERM_TERMS_OF_USE);
	}

	public boolean hasPersonalDataTermAccepted() {
		return isAccepted(TERM_PERSONAL_DATA);
	}

	public boolean hasActivityLevelTermAccepted() {
		return isAccepted(TERM_ACTIVITY_LEVEL);
	}
}
