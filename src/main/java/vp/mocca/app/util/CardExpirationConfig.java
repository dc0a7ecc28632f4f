/*
 * Gson-mapped config holding the days-before-expiration count; the count stays 0 when the JSON
 * omits the key.
 */
package vp.mocca.app.util;

import com.google.gson.annotations.SerializedName;

public class CardExpirationConfig {

    @SerializedName("daysBeforeExpiration")
    private int mDaysBeforeExpiration;

    public int getDaysBeforeExpiration() {
        return mDaysBeforeExpiration;
    }
}
