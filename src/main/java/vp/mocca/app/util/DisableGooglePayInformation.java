/*
 * Gson-mapped flags telling which top-up kinds have Google Pay disabled.
 */
package vp.mocca.app.util;

import com.google.gson.annotations.SerializedName;

public class DisableGooglePayInformation {
    @SerializedName("OneTimeTopup")
    private boolean mOneTimeTopup;

    @SerializedName("RecurringTopup")
    private boolean mRecurringTopup;

    /**
     * These defaults apply when the JSON lacks a key: one-time top-up enabled, recurring top-up
     * disabled.
     */
    public DisableGooglePayInformation() {
        mOneTimeTopup = false;
        mRecurringTopup = true;
    }

    public boolean isOneTimeTopupDisabled() {
        return mOneTimeTopup;
    }

    public boolean isRecurringTopupDisabled() {
        return mRecurringTopup;
    }
}
