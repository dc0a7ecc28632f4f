package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextItem;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.Language_DTO;
import com.selnera.webservice.easywsdl.Text_DTO;
import com.selnera.webservice.responses.GetAvailableLanguagesResponse;
import com.selnera.webservice.responses.GetTextResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The texts the app shows, delivered by the server per language. update loads the available
 * languages and then the texts of the current language for the stored restaurant; requestGetText
 * loads the texts alone. Both end with IDENTIFIER_MODEL_TEXT. Texts and languages are kept in
 * local storage, so the last loaded texts are shown while offline.
 */
public class TextModel extends BaseModel {

	public static final String IDENTIFIER_MODEL_TEXT = "identifier_model_text";

	/**
	 * Texts are stored for one cashpoint type only.
	 */
	private static final int TEXT_TYPE = 0;

	/**
	 * Loads the language list; its response requests the texts.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		try {
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			ICommand command = mFactory.createGetAvailableLanguagesCommand(this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update text model", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Requests the texts of the current language for a restaurant.
	 *
	 * @param restaurantId The restaurant whose texts are loaded; null for the general texts.
	 * @param textKey      A single text to load, or null for all of them.
	 */
	public boolean requestGetText(String restaurantId, String textKey, boolean forceUpdate) {
		try {
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> requestGetText skipped.");
				return false;
			}

			ICommand command = mFactory.createGetTextCommand(restaurantId, getCurrentLanguageShortName(), null, textKey, this, forceUpdate);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to request texts", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		resetBusy();

		try {
			if (response instanceof GetAvailableLanguagesResponse) {
				GetAvailableLanguagesResponse languagesResponse = (GetAvailableLanguagesResponse) response;
				if (languagesResponse.isErrorOccrred() || languagesResponse.getAvailableLanguages() == null) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading languages failed");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_MODEL_TEXT));
					return;
				}

				ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
				localStorage.removeLanguages();
				for (Language_DTO language : languagesResponse.getAvailableLanguages()) {
					localStorage.addLanguage(language.ID, language.ShortName, language.Name, null);
				}

				// A current language the server no longer offers is replaced by the device's
				// language, or by the default one.
				if (localStorage.getLanguageShortName(localStorage.getCurrentLanguageId()) == null) {
					Language_DTO language = getLanguageForName(Locale.getDefault().getLanguage());
					if (language == null) {
						language = getDefaultLanguage();
					}
					setCurrentLanguage(language);
				}

				requestGetText(localStorage.getRestaurantId(), null, true);
			} else if (response instanceof GetTextResponse) {
				GetTextResponse textResponse = (GetTextResponse) response;
				if (textResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading texts failed");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_MODEL_TEXT));
					return;
				}

				String languageShortName = getCurrentLanguageShortName();
				List<TextItem> items = new ArrayList<>();
				if (textResponse.getTexts() != null) {
					for (Text_DTO text : textResponse.getTexts()) {
						items.add(new TextItem(languageShortName, TEXT_TYPE, text.Key, text.Value));
					}
				}
				ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
				localStorage.setLocalizationText(items);
				localStorage.setLastTextModificationDate(new Date());

				ServiceProvider.getInstance().getLoggerService().logDebug("Loading texts successful");
				setChanged();
				notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_MODEL_TEXT));
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in text model", e.getMessage());
		}
	}

	/**
	 * The text for a key in the current language.
	 *
	 * @return "" when the text has not been loaded, never null.
	 */
	public String getDynamicText(String key) {
		String text = ServiceProvider.getInstance().getLocalStorageService().getLocalizationText(getCurrentLanguageShortName(), TEXT_TYPE, key);
		return text != null ? text : "";
	}

	/**
	 * The short name of the selected language; the default language's while none is selected.
	 */
	public String getCurrentLanguageShortName() {
		ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
		String shortName = localStorage.getLanguageShortName(localStorage.getCurrentLanguageId());
		if (shortName == null) {
			Language_DTO language = getDefaultLanguage();
			if (language != null) {
				shortName = language.ShortName;
			}
		}
		return shortName;
	}

	public void setCurrentLanguage(Language_DTO language) {
		if (language != null && language.ID != null) {
			ServiceProvider.getInstance().getLocalStorageService().setCurrentLanguageId(language.ID);
		}
	}

	/**
	 * The first language the server offers, or null before the languages are loaded.
	 */
	public Language_DTO getDefaultLanguage() {
		List<Language_DTO> languages = getLanguages();
		return languages.isEmpty() ? null : languages.get(0);
	}

	/**
	 * The offered language with this short name (e.g. "de"), ignoring case; null if none.
	 */
	public Language_DTO getLanguageForName(String shortName) {
		if (shortName == null) {
			return null;
		}
		for (Language_DTO language : getLanguages()) {
			if (shortName.equalsIgnoreCase(language.ShortName)) {
				return language;
			}
		}
		return null;
	}

	/**
	 * The languages the server offers, as last loaded; empty before.
	 */
	public List<Language_DTO> getLanguages() {
		List<Language_DTO> languages = new ArrayList<>();
		for (Object[] row : ServiceProvider.getInstance().getLocalStorageService().getLanguages()) {
			Language_DTO language = new Language_DTO();
			language.ID = (Integer) row[0];
			language.ShortName = (String) row[1];
			language.Name = (String) row[2];
			languages.add(language);
		}
		return languages;
	}
}
