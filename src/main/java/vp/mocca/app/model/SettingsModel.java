/*
 * Loads the restaurants and versions from the server, keeps the current restaurant, its modules
 * and the menu selection, and builds the rows of the settings screen. update sends the restaurants
 * request through a command from mFactory; handleResponse frees the model, stores the list and,
 * unless the request was selection-only, applyCurrentRestaurant matches the id in local storage,
 * writes the restaurant's name and web site back there, filters its modules and changes the colour
 * only when the id differs from the last one applied. requestGetVersions and update both go
 * through trySetBusy, so when it fails the later call is skipped. setUp rebuilds the groups of
 * rows from the other models and the loaded versions, and each row's listener passes a touch on to
 * the registered ClickListeners.
 */
package vp.mocca.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.AllergenInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfModule_DTO;
import com.selnera.webservice.easywsdl.ArrayOfVersion_DTO;
import com.selnera.webservice.easywsdl.Module_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;
import com.selnera.webservice.easywsdl.Version_DTO;
import com.selnera.webservice.responses.GetRestaurantsResponse;
import com.selnera.webservice.responses.GetVersionsResponse;
import com.selnera.webservice.responses.Restaurant;
import com.selnera.webservice.util.AppModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vp.mocca.app.BuildConfig;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.customviews.branding.ImageViewBrandingData;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.model.settings.AccountSetting;
import vp.mocca.app.model.settings.Setting;
import vp.mocca.app.model.settings.SwitchSetting;
import vp.mocca.app.util.GuestHelper;
import vp.mocca.app.util.MenuInfo;

/**
 * The restaurants (sites) the app can connect to, the current one with the modules it offers,
 * the module selected in the menu, and the rows of the settings screen. The rows are built by
 * setUp from the other models; touching a row calls the registered click listeners.
 */
public class SettingsModel extends BaseModel {

	/**
	 * Identifiers in the update notifications: restaurants loaded or failed, versions loaded or
	 * failed, and rows rebuilt by setUp.
	 */
	public static final String IDENTIFIER_UPDATE_RESTAURANT = "identifier_update_restaurant";
	public static final String IDENTIFIER_GET_VERSIONS = "identifier_get_versions";
	public static final String IDENTIFIER_SETTINGS_SETUP = "identifier_settings_setup";

	/**
	 * What the rows of the settings screen lead to; the origin is the view that was touched.
	 */
	public interface ClickListener {
		void onRestaurantSettingViewClicked(Object origin, PersonInformation_DTO personInformation);

		void onAccountSettingViewClicked(Object origin, Setting setting);

		void onIdProviderAccountSettingViewClicked(Object origin, PersonInformation_DTO personInformation);

		void onAccountsManagementSettingViewClicked(Object origin);

		void onNewCardSettingViewClicked(Object origin, boolean isChargingEnabled, PersonInformation_DTO personInformation);

		void onAdditionalCardSettingViewClicked(Object origin);

		void onAssistantEnableClicked(Object origin);

		void onBackgroundBleEnableClicked(Object origin);

		void onWeatherForecastEnableClicked(Object origin);

		void onBonusActivationEnableClicked(Object origin);

		void onImpressumSettingViewClicked(Object origin);

		void onHealthSettingViewClicked(Object origin);

		void onAllergensSettingViewClicked(Object origin);

		void onDeleteHealthSettingViewClicked(Object origin);

		void onContactSettingViewClicked(Object origin);

		void onLanguageSettingViewClicked(Object origin);

		void onIDChargingDeactivationViewClicked(Object origin);

		void onChangePinViewClicked(Object origin);

		void onIDChargingActivationViewClicked(Object origin);
	}

	/**
	 * One ClickListener method bound to a row; method references such as
	 * ClickListener::onContactSettingViewClicked fit because they take the listener and the
	 * origin.
	 */
	private interface ClickAction {
		void run(ClickListener listener, Object origin);
	}

	/**
	 * Kept in order of registration; addClickListener skips a listener already present, so each
	 * listener is called once per touch.
	 */
	private final List<ClickListener> mClickListeners = new ArrayList<>();
	/**
	 * Rows keyed by the group title current at setUp; cleared and refilled by each setUp.
	 */
	private final Map<String, List<Setting>> mSettingGroups = new HashMap<>();

	/**
	 * Replaced by every successful restaurants response, selection-only ones included.
	 */
	private List<Restaurant> mRestaurants;
	/**
	 * Null until applied, and set to null again when the stored id is not in the loaded list.
	 */
	private Restaurant mCurrentRestaurant;
	private ArrayOfModule_DTO mAvailableModules;
	private MenuInfo mCurrentSelectedMenuItem;
	private String mRedirectUrl;
	/**
	 * Null until a versions response succeeds; setUp lists them only if they arrived before it
	 * ran.
	 */
	private ArrayOfVersion_DTO mVersions;
	/**
	 * Whether the running restaurant request is only for the list to choose from, so the current
	 * restaurant is left as it is.
	 */
	private boolean mIsSelectionOnly;
	/**
	 * The restaurant whose data was last applied; a different one means the restaurant changed.
	 */
	private String mAppliedRestaurantId;

	@Override
	public boolean update(boolean forceUpdate) {
		// A plain update always applies the stored restaurant, never only the list.
		return update(forceUpdate, false);
	}

	/**
	 * Loads the restaurants. Unless only the list to choose from is wanted, the stored restaurant
	 * becomes the current one with its modules, name, web site and colour. Observers get
	 * IDENTIFIER_UPDATE_RESTAURANT.
	 */
	public boolean update(boolean forceUpdate, boolean isSelectionOnly) {
		try {
			// When the model is busy the call still reports true; mIsSelectionOnly is set only
			// after this check, so a skipped call cannot change the mode of the request already
			// running.
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			// Read by handleResponse when the restaurants response comes, to decide whether
			// applyCurrentRestaurant runs.
			mIsSelectionOnly = isSelectionOnly;
			ICommand command = mFactory.createGetRestaurantsCommand(forceUpdate, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			// Frees the model after a failed send so later requests are not skipped.
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update settings model", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Applies the restaurant now stored in local storage, e.g. after the user picked one or
	 * switched to a person of another restaurant.
	 */
	public boolean tryUpdateRestaurantSettings(boolean forceUpdate) {
		return update(forceUpdate, false);
	}

	/**
	 * Changes to another restaurant; the result arrives as IDENTIFIER_UPDATE_RESTAURANT.
	 */
	public void setNewRestaurantId(String restaurantId) {
		// Stored before the request because applyCurrentRestaurant reads the id from local
		// storage, not from this call; if a full request is already running, its response applies
		// this new id.
		ServiceProvider.getInstance().getLocalStorageService().setRestaurantId(restaurantId);
		tryUpdateRestaurantSettings(true);
	}

	public boolean isNewRestaurant(String restaurantId) {
		// Null gives false; the comparison ignores case, so "ABC" against a stored "abc" is not
		// new.
		return restaurantId != null && !restaurantId.equalsIgnoreCase(ServiceProvider.getInstance().getLocalStorageService().getRestaurantId());
	}

	/**
	 * Loads the versions of the server's components for the settings screen.
	 */
	public boolean requestGetVersions() {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			// Without a restaurant no request is sent and observers hear nothing.
			if (restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling requestGetVersions");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> requestGetVersions skipped.");
				// Unlike update, a busy model makes this return false.
				return false;
			}

			ICommand command = mFactory.createGetVersionsCommand(restaurantId, true, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to get versions", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		// Freed before handling, so observers notified below can start the next request, and the
		// model is freed even when handling throws.
		resetBusy();

		try {
			if (response instanceof GetRestaurantsResponse) {
				GetRestaurantsResponse restaurantsResponse = (GetRestaurantsResponse) response;
				if (restaurantsResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading restaurants failed");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_UPDATE_RESTAURANT));
					// On error the earlier list, current restaurant and modules stay as they were.
					return;
				}

				mRestaurants = restaurantsResponse.getRestaurants();
				// A selection-only request leaves the current restaurant, modules, local storage
				// and colour untouched.
				if (!mIsSelectionOnly) {
					applyCurrentRestaurant();
				}
				setChanged();
				notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_UPDATE_RESTAURANT));
			} else if (response instanceof GetVersionsResponse) {
				GetVersionsResponse versionsResponse = (GetVersionsResponse) response;
				setChanged();
				if (versionsResponse.isErrorOccrred()) {
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_GET_VERSIONS));
				} else {
					mVersions = versionsResponse.getVersions();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GET_VERSIONS));
				}
			}
		} catch (Exception e) {
			// When handling throws, the error is only logged and observers get no notification.
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in settings model", e.getMessage());
		}
	}

	private void applyCurrentRestaurant() {
		ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
		// Read from local storage here, so it is whatever id is stored when the response arrives.
		String restaurantId = localStorage.getRestaurantId();

		// Ids are compared as strings ignoring case; if none matches, the method returns below
		// without writing anything to local storage.
		mCurrentRestaurant = null;
		if (mRestaurants != null && restaurantId != null) {
			for (Restaurant restaurant : mRestaurants) {
				if (restaurant.getRestaurantId() != null && restaurant.getRestaurantId().toString().equalsIgnoreCase(restaurantId)) {
					mCurrentRestaurant = restaurant;
					break;
				}
			}
		}
		// An unknown id leaves mAppliedRestaurantId as it was, so the next match still counts as a
		// change.
		if (mCurrentRestaurant == null) {
			return;
		}

		localStorage.setRestaurantName(mCurrentRestaurant.getName());
		localStorage.setWebsiteURL(mCurrentRestaurant.getWebsiteUrl());
		// Modules are filtered for the person known at this moment, on every apply, not only on a
		// restaurant change.
		updateAvailableModules(mCurrentRestaurant.getAvailableModules(), ModelManager.getInstance().getPersonalDataModel().getPersonInformation());

		// restaurantId is non-null here, since a match needs it; mAppliedRestaurantId starts null,
		// so the first apply always counts as a change. Reloading the same restaurant refreshes
		// name, site and modules but not the colour.
		if (!restaurantId.equalsIgnoreCase(mAppliedRestaurantId)) {
			mAppliedRestaurantId = restaurantId;
			String secondaryColor = mCurrentRestaurant.getSecondaryColor();
			if (secondaryColor != null && !secondaryColor.isEmpty()) {
				try {
					// Color.parseColor throws IllegalArgumentException for text it cannot parse;
					// the old colour then stays, while the restaurant is still marked as changed
					// below.
					ColorManager.getInstance().changeRestaurantColor(Color.parseColor(secondaryColor));
				} catch (IllegalArgumentException e) {
					ServiceProvider.getInstance().getLoggerService().logWarn("Invalid restaurant color " + secondaryColor);
				}
			}
			ModelManager.getInstance().getApplicationSettingModel().setRestaurantChanged();
		}
	}

	public List<Restaurant> getRestaurants() {
		return mRestaurants;
	}

	/**
	 * The stored restaurant, once the restaurants have been loaded; null before.
	 */
	public Restaurant getCurrentRestaurant() {
		return mCurrentRestaurant;
	}

	/**
	 * Takes the modules of the restaurant for the menu. A guest has no account to top up, so the
	 * top-up module is left out for guests.
	 */
	public void updateAvailableModules(ArrayOfModule_DTO modules, PersonInformation_DTO personInformation) {
		if (modules == null) {
			// Cleared, so containsAppModule returns false for every module until modules are given
			// again.
			mAvailableModules = null;
			return;
		}
		// A null person is not treated as a guest and keeps the top-up module.
		boolean isGuest = personInformation != null && GuestHelper.isGuestUser(personInformation);
		// A new list is built, so the given modules are left unchanged.
		ArrayOfModule_DTO availableModules = new ArrayOfModule_DTO();
		for (Module_DTO module : modules) {
			// Module names are matched ignoring case against the enum's string.
			if (isGuest && AppModule.MODULE_CHARGE_CARD.toString().equalsIgnoreCase(module.Name)) {
				continue;
			}
			availableModules.add(module);
		}
		mAvailableModules = availableModules;
	}

	public ArrayOfModule_DTO getAvailableModules() {
		return mAvailableModules;
	}

	/**
	 * A linear scan by name ignoring case; false before any modules are set.
	 */
	public boolean containsAppModule(AppModule appModule) {
		if (mAvailableModules != null) {
			for (Module_DTO module : mAvailableModules) {
				if (appModule.toString().equalsIgnoreCase(module.Name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The module's icon from the branding; a transparent bitmap when the branding has none (app
	 * shortcuts read the bitmap).
	 */
	public Drawable getModuleIcon(AppModule appModule, Context context) {
		ImageViewBrandingData branding = ModelManager.getInstance().getBrandingModel().getModuleIconViewBranding(appModule.toString(), context);
		if (branding != null && branding.imageData != null) {
			return new BitmapDrawable(context.getResources(), branding.imageData);
		}
		// A 1×1 ARGB_8888 bitmap, so callers always get a drawable with a bitmap.
		return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
	}

	public MenuInfo getCurrentSelectedMenuItem() {
		return mCurrentSelectedMenuItem;
	}

	public void setCurrentSelectedMenuItem(MenuInfo currentSelectedMenuItem) {
		mCurrentSelectedMenuItem = currentSelectedMenuItem;
	}

	/**
	 * A page a push message or link asked the custom link module to open instead of its own.
	 */
	public String getRedirectUrl() {
		return mRedirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

	public void addClickListener(ClickListener listener) {
		if (!mClickListeners.contains(listener)) {
			mClickListeners.add(listener);
		}
	}

	public void removeClickListener(ClickListener listener) {
		// notify iterates a copy of the list, so removing from inside a callback does not disturb
		// that loop; the removed listener still gets the touch in progress.
		mClickListeners.remove(listener);
	}

	// The group names are the titles of the sections of the settings screen.

	public String getChargingSettingsGroup() {
		return getGroupTitle(TextKeys.SETTINGS_IDCHARGING);
	}

	public String getCardSettingGroup() {
		return getGroupTitle(TextKeys.SETTINGS_CARDS);
	}

	public String getAccountSettingGroup() {
		return getGroupTitle(TextKeys.SETTINGS_ACCOUNT);
	}

	public String getHealthSettingGroup() {
		return getGroupTitle(TextKeys.SETTINGS_HEALTH);
	}

	public String getMoreSettingGroup() {
		return getGroupTitle(TextKeys.SETTINGS_MORE);
	}

	/**
	 * The titles also name the groups, so a title whose text is missing falls back to its key and
	 * the groups stay apart.
	 */
	private static String getGroupTitle(TextKeys key) {
		String title = getText(key);
		// With the text for SETTINGS_MORE missing, the group is named by the key's string instead
		// of an empty title shared with other missing ones.
		return title.isEmpty() ? key.toString() : title;
	}

	/**
	 * The rows of one section, as built by the last setUp; null before.
	 */
	public List<Setting> getSettingsForGroup(String group) {
		// The titles follow the language, so after a language change this returns null for the new
		// titles until setUp runs again.
		return mSettingGroups.get(group);
	}

	private static String getText(TextKeys key) {
		return ModelManager.getInstance().getTextModel().getDynamicText(key.toString());
	}

	/**
	 * Builds the rows of the settings screen from what the models have loaded, then tells the
	 * observers with IDENTIFIER_SETTINGS_SETUP.
	 */
	public void setUp(PersonalDataModel personalDataModel, ApplicationSettingModel applicationSettingModel, AllergenModel allergenModel,
					  TermsModel termsModel, BonusModel bonusModel, Context context) {
		final PersonInformation_DTO person = personalDataModel.getPersonInformation();
		boolean isGuest = personalDataModel.isGuestUser();
		ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();

		// Cleared first, so rows of a previous person or restaurant do not survive.
		mSettingGroups.clear();

		// ID charging: a person in a group with an ID charging counterpart can switch it.
		List<Setting> charging = new ArrayList<>();
		if (!isGuest && person != null && person.CustomerGroupNumber != null) {
			// A result other than Integer.MAX_VALUE means the group has a counterpart;
			// deactivation is checked first, so a group having both offers only deactivate and
			// change PIN.
			if (applicationSettingModel.getIDChargingDeactivateCustomerGroupNumber(person.CustomerGroupNumber) != Integer.MAX_VALUE) {
				charging.add(new Setting(getText(TextKeys.SETTINGS_DEACTIVATE), null, notify(ClickListener::onIDChargingDeactivationViewClicked)));
				charging.add(new Setting(getText(TextKeys.SETTINGS_CHANGEPIN), null, notify(ClickListener::onChangePinViewClicked)));
			} else if (applicationSettingModel.getIDChargingActivateCustomerGroupNumber(person.CustomerGroupNumber) != Integer.MAX_VALUE) {
				charging.add(new Setting(getText(TextKeys.SETTINGS_ACTIVATE), null, notify(ClickListener::onIDChargingActivationViewClicked)));
			}
		}
		// Each group is stored even when empty, so after setUp getSettingsForGroup returns an
		// empty list rather than null.
		mSettingGroups.put(getChargingSettingsGroup(), charging);

		List<Setting> cards = new ArrayList<>();
		if (applicationSettingModel.showRestaurantSelectionInSetting()) {
			cards.add(new Setting(getText(TextKeys.SETTINGS_RESTAURANT), localStorage.getRestaurantName(),
					notify((listener, origin) -> listener.onRestaurantSettingViewClicked(origin, person))));
		}
		// Read once at setUp and captured by the lambda; a later change of the credit model is not
		// seen by a touch until the next setUp.
		final boolean isChargingEnabled = ModelManager.getInstance().getCreditModel().isChargingAllowed();
		cards.add(new Setting(getText(TextKeys.SETTINGS_CARDNUMBER), localStorage.getCardNumber(),
				notify((listener, origin) -> listener.onNewCardSettingViewClicked(origin, isChargingEnabled, person))));
		if (!isGuest && applicationSettingModel.isMergeAccountsAllowed()) {
			cards.add(new Setting(getText(TextKeys.SETTINGS_ADDITIONALCARD), null, notify(ClickListener::onAdditionalCardSettingViewClicked)));
		}
		mSettingGroups.put(getCardSettingGroup(), cards);

		List<Setting> account = new ArrayList<>();
		if (!isGuest && person != null) {
			// E.g. first name "Anna" and no last name gives "Anna " trimmed to "Anna"; both
			// missing give "", and then the user name is used.
			String name = person.AddressDto != null ? (nonNull(person.AddressDto.Person_FirstName) + " " + nonNull(person.AddressDto.Person_LastName)).trim() : "";
			if (name.isEmpty()) {
				name = nonNull(person.UserName);
			}
			String email = person.AddressDto != null ? person.AddressDto.Person_Email : null;
			// Without an e-mail address the row shows the user name as its second line.
			account.add(new AccountSetting(name, email != null ? email : person.UserName, null, true,
					personalDataModel.getPersonPicture(), null));
			// The listener is set after construction because the lambda must hand over the row
			// itself.
			final Setting accountSetting = account.get(0);
			accountSetting.setInteractionListener(notify((listener, origin) -> listener.onAccountSettingViewClicked(origin, accountSetting)));
			if (applicationSettingModel.isAcoNetRegistrationActive()) {
				account.add(new Setting(getText(TextKeys.SETTINGS_IDPROVIDERACCOUNT), null,
						notify((listener, origin) -> listener.onIdProviderAccountSettingViewClicked(origin, person))));
			}
		}
		// Account management is not tied to a person, so guests may see it too.
		if (applicationSettingModel.isChangeAccountsAllowed() && !applicationSettingModel.isHideAccountManagement()) {
			account.add(new Setting(getText(TextKeys.SETTINGS_ACCOUNTMANAGEMENT), null, notify(ClickListener::onAccountsManagementSettingViewClicked)));
		}
		mSettingGroups.put(getAccountSettingGroup(), account);

		List<Setting> health = new ArrayList<>();
		if (!isGuest) {
			health.add(new Setting(getText(TextKeys.SETTINGS_HEALTHDATA), null, notify(ClickListener::onHealthSettingViewClicked)));
			health.add(new Setting(getText(TextKeys.SETTINGS_ALLERGENTITLE), getRestrictedAllergenNames(person),
					notify(ClickListener::onAllergensSettingViewClicked)));
			if (termsModel.hasPersonalDataTermAccepted() || termsModel.hasActivityLevelTermAccepted()) {
				health.add(new Setting(getText(TextKeys.SETTINGS_DELETEHEALTHDATA), null, notify(ClickListener::onDeleteHealthSettingViewClicked)));
			}
			// The switch state is passed as a method reference to local storage, not as a value
			// read now.
			health.add(new SwitchSetting(getText(TextKeys.SETTINGS_ASSISTANT), null, localStorage::isAssistantEnabled,
					notify(ClickListener::onAssistantEnableClicked)));
		}
		mSettingGroups.put(getHealthSettingGroup(), health);

		List<Setting> more = new ArrayList<>();
		more.add(new Setting(getText(TextKeys.SETTINGS_LANGUAGE), getCurrentLanguageName(),
				notify(ClickListener::onLanguageSettingViewClicked)));
		String weatherApiKey = applicationSettingModel.getWeatherApiKey();
		if (weatherApiKey != null && !weatherApiKey.isEmpty()) {
			more.add(new SwitchSetting(getText(TextKeys.SETTINGS_WEATHERFORECASTTITLE), null, localStorage::isWeatherForecastEnabled,
					notify(ClickListener::onWeatherForecastEnableClicked)));
		}
		if (applicationSettingModel.isBlePaymentNotificationEnabled()) {
			more.add(new SwitchSetting(getText(TextKeys.SETTINGS_BACKGROUNDBLE), null,
					() -> ServiceProvider.getInstance().getBleService().isRunningInBackground(), notify(ClickListener::onBackgroundBleEnableClicked)));
		}
		if (!isGuest && person != null && applicationSettingModel.isBonusSystemParticipationToBeActivatedManually()) {
			// The lambda captures this person object, so the switch reflects its participation
			// date, not a person loaded later.
			more.add(new SwitchSetting(getText(TextKeys.SETTINGS_BONUSACTIVATION), null, () -> person.BonusSystemParticipationDate != null,
					notify(ClickListener::onBonusActivationEnableClicked)));
		}
		if (applicationSettingModel.isSettingsContactFormEnabled()) {
			more.add(new Setting(getText(TextKeys.SETTINGS_CONTACT), null, notify(ClickListener::onContactSettingViewClicked)));
		}
		if (!applicationSettingModel.isHideImprint()) {
			more.add(new Setting(getText(TextKeys.SETTINGS_IMPRINT), null, notify(ClickListener::onImpressumSettingViewClicked)));
		}
		// The app's own version row has no listener; the server components follow only if the
		// versions were loaded before this setUp.
		more.add(new Setting(getText(TextKeys.SETTINGS_VERSION), BuildConfig.VERSION_NAME, null));
		if (mVersions != null) {
			for (Version_DTO version : mVersions) {
				more.add(new Setting(version.Name, version.Version, null));
			}
		}
		mSettingGroups.put(getMoreSettingGroup(), more);

		setChanged();
		notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SETTINGS_SETUP));
	}

	/**
	 * A row listener that passes the touch on to every registered click listener.
	 */
	private Setting.InteractionListener notify(final ClickAction action) {
		return new Setting.InteractionListener() {
			@Override
			public void onInteraction(Object origin) {
				// A copy is iterated, so listeners added or removed during a callback do not break
				// the loop.
				for (ClickListener listener : new ArrayList<>(mClickListeners)) {
					action.run(listener, origin);
				}
			}
		};
	}

	/**
	 * Null when the person or the allergens are unknown, "" for an empty list, and e.g. "Gluten,
	 * Milk" for two.
	 */
	private static String getRestrictedAllergenNames(PersonInformation_DTO person) {
		if (person == null || person.RestrictedAllergens == null) {
			return null;
		}
		StringBuilder names = new StringBuilder();
		for (AllergenInformation_DTO allergen : person.RestrictedAllergens) {
			if (names.length() > 0) {
				names.append(", ");
			}
			names.append(allergen.Name);
		}
		return names.toString();
	}

	private static String getCurrentLanguageName() {
		TextModel textModel = ModelManager.getInstance().getTextModel();
		// Looks the language up by its short name; null when the text model does not know it.
		com.selnera.webservice.easywsdl.Language_DTO language = textModel.getLanguageForName(textModel.getCurrentLanguageShortName());
		return language != null ? language.Name : null;
	}

	/**
	 * Keeps a missing name part from appearing as "null" in the joined name.
	 */
	private static String nonNull(String text) {
		return text != null ? text : "";
	}
}
