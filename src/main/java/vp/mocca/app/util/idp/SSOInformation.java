package vp.mocca.app.util.idp;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

/**
 * Read by Gson from the "App_SSOInformation" setting, e.g.
 * {"ClientUrl":"https://idp.example/login","RedirectUrl":"vpmocca://sso"}. The identity provider
 * returns to RedirectUrl with the query parameters "status" (success, personnotfound,
 * duplicateemail or duplicateusername) and, on success, "card" (the card id to log in with).
 */
public class SSOInformation {

    private static final String PARAM_STATUS = "status";
    private static final String PARAM_CARD = "card";
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_PERSON_NOT_FOUND = "personnotfound";
    private static final String STATUS_DUPLICATE_EMAIL = "duplicateemail";
    private static final String STATUS_DUPLICATE_USERNAME = "duplicateusername";

    @SerializedName("ClientUrl")
    private String mClientUrl;

    @SerializedName("RedirectUrl")
    private String mRedirectUrl;

    public String getClientUrl() {
        return mClientUrl;
    }

    /**
     * True when the URI starts with the configured redirect URL (ignoring case).
     */
    public boolean isValidRedirect(Uri uri) {
        return mRedirectUrl != null && uri != null
                && uri.toString().toLowerCase().startsWith(mRedirectUrl.toLowerCase());
    }

    public boolean isSuccess(Uri uri) {
        return hasStatus(uri, STATUS_SUCCESS);
    }

    public boolean isPersonNotFound(Uri uri) {
        return hasStatus(uri, STATUS_PERSON_NOT_FOUND);
    }

    public boolean isDuplicateEmail(Uri uri) {
        return hasStatus(uri, STATUS_DUPLICATE_EMAIL);
    }

    public boolean isDuplicateUsername(Uri uri) {
        return hasStatus(uri, STATUS_DUPLICATE_USERNAME);
    }

    public String getCardParam(Uri uri) {
        return uri.getQueryParameter(PARAM_CARD);
    }

    private boolean hasStatus(Uri uri, String status) {
        return status.equalsIgnoreCase(uri.getQueryParameter(PARAM_STATUS));
    }
}
