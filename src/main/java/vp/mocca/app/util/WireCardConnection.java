package vp.mocca.app.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnera.core.ServiceProvider;

/**
 * Wirecard settings for the top-up in WireCardFragment, kept with the restaurant and card that the
 * top-up is booked for.
 */
public class WireCardConnection {

    private String mMinimumLoadValueInCent;
    private String mRestaurantId;
    private String mCardId;
    private String mPaymentPageUrl;
    private String mRedirectUrl;

    /**
     * A missing MinimumLoadValueInCent is logged and leaves the minimum null.
     */
    public void init(String serializedConnection, String restaurantId, String cardId) {
        mRestaurantId = restaurantId;
        mCardId = cardId;
        try {
            JsonObject json = JsonParser.parseString(serializedConnection).getAsJsonObject();
            mMinimumLoadValueInCent = json.get("MinimumLoadValueInCent").getAsString();
            // The provider's page and the address it sends the browser back to.
            mPaymentPageUrl = json.has("PaymentPageUrl") ? json.get("PaymentPageUrl").getAsString() : null;
            mRedirectUrl = json.has("TopUpRedirectUrl") ? json.get("TopUpRedirectUrl").getAsString() : null;
        } catch (Throwable e) {
            ServiceProvider.getInstance().getLoggerService().logError("error parsing the " + getClass().getSimpleName(), e.getMessage());
        }
    }

    public String getMinimumLoadValueInCent() {
        return mMinimumLoadValueInCent;
    }

    public String getRestaurantId() {
        return mRestaurantId;
    }

    public String getCardId() {
        return mCardId;
    }

    public String getPaymentPageUrl() {
        return mPaymentPageUrl;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }
}
