/*
 * Holds order article settings read from JSON: whether EAN and AI scanning are enabled and how
 * many days offline are allowed. The getters return boxed values as they are, so unboxing a
 * missing one throws NullPointerException.
 */
package vp.mocca.app.util;

import com.google.gson.annotations.SerializedName;

public class OrderArticleConfig {

    /**
     * Filled by Gson; absent keys stay null.
     */
    @SerializedName("IsEANScanEnabled")
    private Boolean mIsEANScanEnabled;

    @SerializedName("IsAIScanEnabled")
    private Boolean mIsAIScanEnabled;

    @SerializedName("AllowedDaysOffline")
    private Integer mAllowedDaysOffline;

    public Boolean isEANScanEnabled() {
        return mIsEANScanEnabled;
    }

    public Boolean isAIScanEnabled() {
        return mIsAIScanEnabled;
    }

    public Integer getAllowedDaysOffline() {
        return mAllowedDaysOffline;
    }
}
