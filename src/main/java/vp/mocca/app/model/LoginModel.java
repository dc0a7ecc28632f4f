package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.CardInformation_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;
import com.selnera.webservice.responses.BaseResponse;
import com.selnera.webservice.responses.GetPasswordResetResponse;
import com.selnera.webservice.responses.LoginAsGuestResponse;
import com.selnera.webservice.responses.LoginByCardIdResponse;
import com.selnera.webservice.responses.LoginBySSOCardIdResponse;
import com.selnera.webservice.responses.LoginResponse;
import com.selnera.webservice.responses.MergeAccountsResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.CardValidationHelper;
import vp.mocca.app.util.HashUtil;
import vp.mocca.app.util.LocalStorageHelper;

/**
 * Logs a person in at a restaurant (user name and password, card, SSO card or as guest) and
 * resets forgotten passwords. A successful login stores the person, its valid cards and the
 * restaurant in local storage. When the user asked to add an account (merge flag), the person
 * logged in before is merged with the new one afterwards.
 */
public class LoginModel extends BaseModel {

	public static final String IDENTIFIER_LOGIN = "login_model_login";
	public static final String IDENTIFIER_LOGIN_CARD = "login_model_login_card";
	public static final String IDENTIFIER_PASSWORD_RESET = "login_model_password_reset";
	public static final String IDENTIFIER_ADD_ACCOUNT = "login_model_add_account";

	private boolean mMergeAccounts = false;
	/**
	 * The person that was logged in when the merge flag was set; it is merged into the next
	 * person that logs in.
	 */
	private String mPersonIdToMerge;
	private String mRestaurantId;

	@Override
	public boolean update(boolean forceUpdate) {
		// Logins are started by the user; there is nothing to refresh.
		return false;
	}

	/**
	 * The password is sent as the hash that the restaurant's UserPasswordHashVersion setting asks
	 * for.
	 */
	public boolean login(String userName, String password, String restaurantId) {
		if (userName == null || userName.isEmpty() || password == null || restaurantId == null || restaurantId.isEmpty()) {
			ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling login");
			return false;
		}
		String passwordHash = HashUtil.generatePasswordHash(password, userName,
				ModelManager.getInstance().getApplicationSettingModel().getUserPasswordHashVersion());
		mRestaurantId = restaurantId;
		return execute(mFactory.createLoginCommand(restaurantId, userName, passwordHash, this));
	}

	/**
	 * Also used to check whether the stored card is valid at another restaurant.
	 */
	public boolean loginByCardId(String cardId, String restaurantId) {
		if (cardId == null || cardId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
			ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling loginByCardId");
			return false;
		}
		mRestaurantId = restaurantId;
		return execute(mFactory.createLoginByCardIdCommandCommand(restaurantId, cardId, true, this));
	}

	/**
	 * Logs in with the card parameter that the identity provider's redirect carries.
	 */
	public boolean loginBySSOCardId(String cardId, String restaurantId) {
		if (cardId == null || cardId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
			ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling loginBySSOCardId");
			return false;
		}
		mRestaurantId = restaurantId;
		return execute(mFactory.createLoginBySSOCardIdCommandCommand(restaurantId, cardId, true, this));
	}

	public boolean loginAsGuest(String restaurantId) {
		if (restaurantId == null || restaurantId.isEmpty()) {
			ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling loginAsGuest");
			return false;
		}
		mRestaurantId = restaurantId;
		return execute(mFactory.createLoginAsGuestCommand(restaurantId, true, this));
	}

	/**
	 * Asks the server to mail a password reset link; either the e-mail address or the user name
	 * is given, the other one is "".
	 */
	public boolean resetPassword(String email, String userName, String restaurantId) {
		return execute(mFactory.createPasswordResetCommand(restaurantId, userName, email, this));
	}

	private boolean execute(ICommand command) {
		if (!trySetBusy()) {
			ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> request skipped.");
			return false;
		}
		try {
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to send login request", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		resetBusy();

		try {
			if (response instanceof LoginResponse) {
				handleLogin((LoginResponse) response, ((LoginResponse) response).getPersonInformation(), IDENTIFIER_LOGIN);
			} else if (response instanceof LoginBySSOCardIdResponse) {
				handleLogin((LoginBySSOCardIdResponse) response, ((LoginBySSOCardIdResponse) response).getPersonInformation(), IDENTIFIER_LOGIN);
			} else if (response instanceof LoginAsGuestResponse) {
				handleLogin((LoginAsGuestResponse) response, ((LoginAsGuestResponse) response).getPersonInformation(), IDENTIFIER_LOGIN);
			} else if (response instanceof LoginByCardIdResponse) {
				handleLogin((LoginByCardIdResponse) response, ((LoginByCardIdResponse) response).getPersonInformation(), IDENTIFIER_LOGIN_CARD);
			} else if (response instanceof GetPasswordResetResponse) {
				GetPasswordResetResponse resetResponse = (GetPasswordResetResponse) response;
				setChanged();
				if (resetResponse.isErrorOccrred()) {
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(),
							IDENTIFIER_PASSWORD_RESET, resetResponse.getCardStatusError()));
				} else {
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PASSWORD_RESET));
				}
			} else if (response instanceof MergeAccountsResponse) {
				MergeAccountsResponse mergeResponse = (MergeAccountsResponse) response;
				if (mergeResponse.isErrorOccrred()) {
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(getErrorMessage(mergeResponse.getCardStatusError()),
							IDENTIFIER_ADD_ACCOUNT, mergeResponse.getCardStatusError()));
				} else {
					storePerson(mergeResponse.getPersonInformation());
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ADD_ACCOUNT));
				}
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in login model", e.getMessage());
		}
	}

	private void handleLogin(BaseResponse response, PersonInformation_DTO personInformation, String identifier) {
		if (response.isErrorOccrred() || personInformation == null) {
			ServiceProvider.getInstance().getLoggerService().logDebug("Login failed");
			setChanged();
			notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(getErrorMessage(response.getCardStatusError()),
					identifier, response.getCardStatusError()));
			return;
		}

		storePerson(personInformation);

		if (mMergeAccounts && mPersonIdToMerge != null && personInformation.ID != null
				&& !mPersonIdToMerge.equals(personInformation.ID.toString())) {
			// The merge answers with IDENTIFIER_ADD_ACCOUNT instead of the login identifier.
			String personIdToMerge = mPersonIdToMerge;
			resetMergeAccountsFlag();
			execute(mFactory.createMergeAccountsCommand(mRestaurantId, personInformation.ID.toString(), personIdToMerge, this, true));
			return;
		}

		ServiceProvider.getInstance().getLoggerService().logDebug("Login successful");
		setChanged();
		notifyObservers(NotifyArgument.createUpdateNotifyArgument(identifier));
	}

	/**
	 * Makes the person current: its data, its valid cards (the first one becomes the current
	 * card) and the restaurant it logged in at.
	 */
	private void storePerson(PersonInformation_DTO personInformation) {
		if (personInformation == null) {
			return;
		}
		ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
		localStorage.setRestaurantId(mRestaurantId);
		LocalStorageHelper.update(personInformation);

		List<String> validCardIds = new ArrayList<>();
		for (CardInformation_DTO card : CardValidationHelper.getAllValidCards(personInformation.Cards, new Date())) {
			validCardIds.add(card.ID.toString());
		}
		localStorage.setValidCardIds(validCardIds);
		LocalStorageHelper.update(CardValidationHelper.getValidCard(personInformation.Cards, new Date()));

		ModelManager.getInstance().getPersonalDataModel().setPersonInformation(personInformation);
	}

	private String getErrorMessage(Enums.CardStatusError_CS cardStatusError) {
		TextModel textModel = ModelManager.getInstance().getTextModel();
		if (cardStatusError == null) {
			return NotifyArgument.getDefaultErrorMessage();
		}
		switch (cardStatusError) {
			case ERR_CARD_NOT_FOUND:
			case ERR_CARD_NOT_VALID:
			case ERR_PERSON_NOT_FOUND:
			case ERR_INVALID_PASSWORD:
			case ERR_INVALID_USERNAME:
				return textModel.getDynamicText(TextKeys.ERROR_INVALIDCARDLOGIN.toString());
			case ERR_RESTAURANT_NOT_FOUND:
				return textModel.getDynamicText(TextKeys.ERROR_NORESTAURANT.toString());
			default:
				return textModel.getDynamicText(TextKeys.ERROR_ERR_OTHER.toString());
		}
	}

	/**
	 * True while the user is adding a further account, so the login view offers to merge.
	 */
	public boolean mergeAccountDesired() {
		return mMergeAccounts;
	}

	/**
	 * Remembers the current person, before a new local person is created for the next login.
	 */
	public void setMergeAccountsFlag() {
		mMergeAccounts = true;
		mPersonIdToMerge = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
	}

	public void resetMergeAccountsFlag() {
		mMergeAccounts = false;
		mPersonIdToMerge = null;
	}
}
