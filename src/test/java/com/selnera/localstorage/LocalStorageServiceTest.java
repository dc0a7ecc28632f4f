/*
 * Checks the local store under Robolectric in two parts: the multi-account flow of creating,
 * switching, restoring and removing persons, and checkout rows with their orders. setUp gives
 * ServiceProvider its context and logger before fetching the store. It then seeds restaurant R1
 * and card C1 for the current person.
 */
package com.selnera.localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.CreatePersonReason;
import com.selnera.logger.LoggerService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageServiceTest {
    private LocalStorageService mLss;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceProvider.getInstance().setContext(app);
        ServiceProvider.getInstance().setLoggerService(LoggerService.getInstance());
        mLss = LocalStorageService.getInstance(app);
        mLss.setRestaurantId("R1");
        mLss.setCardId("C1");
    }

    @Test
    public void keepsAccountsApartAndSwitches() {
        mLss.setPersonId("P1");
        mLss.setRestaurantName("Site one");

        // createPerson clears the current person and card ids; the setters below fill in the
        // second account, so two entries exist afterwards.
        mLss.createPerson(CreatePersonReason.ADD_PERSON);
        assertEquals("", mLss.getPersonId());
        assertEquals("", mLss.getCardId());
        mLss.setRestaurantId("R2");
        mLss.setPersonId("P2");
        mLss.setCardId("C2");
        assertEquals(2, mLss.getPersonDetails().size());

        // Switching back to P1 restores the card id and restaurant name it had before
        // createPerson.
        mLss.switchPerson("P1");
        assertEquals("C1", mLss.getCardId());
        assertEquals("Site one", mLss.getRestaurantName());

        // Returns to the account that was active before the switch, here P2.
        mLss.restorePreviousPerson();
        assertEquals("P2", mLss.getPersonId());

        // Removing the active account falls back to the remaining one, P1.
        mLss.removePerson("P2");
        assertEquals("P1", mLss.getPersonId());
        assertEquals(1, mLss.getPersonDetails().size());
    }

    @Test
    public void storesCheckoutWithOrders() {
        // insertCheckout returns a row whose first element is the new checkout id as a string.
        UUID checkoutId = UUID.fromString((String) mLss.insertCheckout()[0]);
        UUID articleId = UUID.randomUUID();
        mLss.insertOrUpdateArticle(articleId, 7, "Soup", "S", new BigDecimal("3.21"), new BigDecimal("0.29"),
                new BigDecimal("3.50"), null, "[]", "[]", "Lunch");
        // The second insert for the same article and checkout adds to the existing order rather
        // than adding a row: one order, quantity 1 + 1 = 2.
        mLss.insertOrUpdateOrderForArticleOfCheckout(articleId, new BigDecimal("350.00"), 1, checkoutId);
        mLss.insertOrUpdateOrderForArticleOfCheckout(articleId, new BigDecimal("350.00"), 1, checkoutId);

        List<Object[]> orders = mLss.getOrdersForCheckout(checkoutId);
        assertEquals(1, orders.size());
        assertEquals(articleId.toString(), orders.get(0)[1]);
        // The amount 350.00 reads back as the integer 350 at index 3.
        assertEquals(350, orders.get(0)[3]);
        assertEquals(2, orders.get(0)[4]);

        // Per these assertions, index 3 holds the status, index 4 a date string and index 5 the
        // flag stored as "1".
        Object[] confirmed = mLss.updateSyncStatusOfCheckout(checkoutId, "CONFIRMED", true);
        assertEquals("CONFIRMED", confirmed[3]);
        assertEquals("1", confirmed[5]);
        assertTrue(new Date((String) confirmed[4]).getTime() > 0);
        assertEquals(1, mLss.getCheckouts().size());

        // Deleting the checkout also removes its orders.
        mLss.deleteCheckout(checkoutId);
        assertTrue(mLss.getOrdersForCheckout(checkoutId).isEmpty());
    }
}
