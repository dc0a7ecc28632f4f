/*
 * Models the JSON that Gson reads into this class. An outer object's "Android" entry maps to a
 * nested object holding a minimum version string and an update URL. After reading, the URL can be
 * replaced through its setter.
 */
package vp.mocca.app.util.update;

import com.google.gson.annotations.SerializedName;

/**
 * Read by Gson from the "App_UpdateInformation" setting, e.g.
 * {"Android":{"MinimumVersion":"3.2.41.0","UpdateUrl":"https://..."}}.
 */
public class OSAppUpdateInformation {

    /**
     * Gson leaves this null when the JSON has no "Android" key, so callers of getAndroidInfo must
     * handle null.
     */
    @SerializedName("Android")
    private AppUpdateInformation mAndroidInfo;

    public AppUpdateInformation getAndroidInfo() {
        return mAndroidInfo;
    }

    public static class AppUpdateInformation {

        @SerializedName("MinimumVersion")
        private String mMinimumVersion;

        @SerializedName("UpdateUrl")
        private String mUpdateUrl;

        public String getMinimumVersion() {
            return mMinimumVersion;
        }

        public String getUpdateUrl() {
            return mUpdateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
        }
    }
}
