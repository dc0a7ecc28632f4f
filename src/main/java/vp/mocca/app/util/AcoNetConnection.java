package vp.mocca.app.util;

import android.net.Uri;

/**
 * The ACOnet registration: the address from the "AconetRegistrationAddress" setting, opened with
 * the restaurant and card that the registration is for.
 */
public class AcoNetConnection {

    private final String mRegistrationAddress;
    private final String mRestaurantId;
    private final String mCardId;

    public AcoNetConnection(String registrationAddress, String restaurantId, String cardId) {
        mRegistrationAddress = registrationAddress;
        mRestaurantId = restaurantId;
        mCardId = cardId;
    }

    /**
     * The address with the query parameters restaurantId and cardId added.
     */
    public String getRegistrationUrl() {
        return Uri.parse(mRegistrationAddress).buildUpon()
                .appendQueryParameter("restaurantId", mRestaurantId)
                .appendQueryParameter("cardId", mCardId)
                .build().toString();
    }
}
