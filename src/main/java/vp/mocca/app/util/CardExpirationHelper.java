/*
 * Tracks which card serials the user has acknowledged as expiring, as a string set kept in local
 * storage. Each change reads the set, edits it and writes the whole set back.
 */
package vp.mocca.app.util;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;

import java.util.Set;

public class CardExpirationHelper {
    ILocalStorageService mLocalStorage;

    /**
     * A null argument falls back to the local storage service from ServiceProvider.
     */
    public CardExpirationHelper(ILocalStorageService localStorage) {
        if (localStorage != null) {
            mLocalStorage = localStorage;
        } else {
            mLocalStorage = ServiceProvider.getInstance().getLocalStorageService();
        }
    }

    public boolean isCardAcknowledged(String cardSerial) {
        return mLocalStorage.getAcknowledgedExpiringCards().contains(cardSerial);
    }

    public void addAcknowledgedCard(String cardSerial) {
        Set<String> cards = mLocalStorage.getAcknowledgedExpiringCards();

        cards.add(cardSerial);

        mLocalStorage.setAcknowledgedExpiringCards(cards);
    }

    public void removeAcknowledgedCard(String cardSerial) {
        Set<String> cards = mLocalStorage.getAcknowledgedExpiringCards();

        // The set is written back only when the serial was present, so removing an unknown serial
        // leaves storage untouched.
        if (cards.contains(cardSerial)) {
            cards.remove(cardSerial);

            mLocalStorage.setAcknowledgedExpiringCards(cards);
        }
    }
}
