package vp.mocca.app.util.googleplayrating;

import com.google.gson.annotations.SerializedName;

/**
 * Read by Gson from the "App_StoreRatingOptions" setting and handed to StoreRatingManager.
 */
public class StoreRatingOptions {

    /**
     * Absent keys leave rating off and the count at 0.
     */
    @SerializedName("IsEnabled")
    private boolean mIsEnabled;

    @SerializedName("MinimumHomeScreenVisits")
    private int mMinimumHomeScreenVisits;

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public int getMinimumHomeScreenVisits() {
        return mMinimumHomeScreenVisits;
    }
}
