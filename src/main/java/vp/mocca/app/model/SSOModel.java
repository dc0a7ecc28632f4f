package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.webservice.responses.IResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.util.MenuInfo;

/**
 * Single sign-on into the web page of a custom link module: the page's login API gets the
 * identity of the logged in person, so the user does not log in a second time.
 */
public class SSOModel extends BaseModel {

	/**
	 * Nothing is loaded; the information comes from local storage.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		return false;
	}

	@Override
	public void handleResponse(IResponse response) {
		resetBusy();
	}

	/**
	 * The identity of the current person as JSON, e.g.
	 * {"restaurantId":"…","personId":"…","cardId":"…","userName":"jdoe","language":"de"}.
	 */
	public String getSSOInformation() {
		ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
		try {
			JSONObject information = new JSONObject();
			information.put("restaurantId", localStorage.getRestaurantId());
			information.put("personId", localStorage.getPersonId());
			information.put("cardId", localStorage.getCardId());
			information.put("userName", localStorage.getUsername());
			information.put("language", ModelManager.getInstance().getTextModel().getCurrentLanguageShortName());
			return information.toString();
		} catch (JSONException e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to build SSO information", e.getMessage());
			return null;
		}
	}

	/**
	 * The URL of the page's login API. The module names it either in full or as a path on the
	 * module's web site, e.g. "/api/sso" on https://shop.example/start gives
	 * https://shop.example/api/sso.
	 */
	public String getSSOEndpoint(String apiLocatorKey) {
		if (apiLocatorKey == null || apiLocatorKey.isEmpty()) {
			return null;
		}
		if (apiLocatorKey.toLowerCase().startsWith("http")) {
			return apiLocatorKey;
		}
		MenuInfo menuInfo = ModelManager.getInstance().getSettingsModel().getCurrentSelectedMenuItem();
		if (menuInfo == null || menuInfo.getWebsiteUrl() == null) {
			return null;
		}
		return URI.create(menuInfo.getWebsiteUrl()).resolve(apiLocatorKey).toString();
	}
}
