/*
 * Runs each model's request against the server that StandInProcess starts and checks what the
 * model holds once it notifies. The server is started once for the class, and its URL is set as
 * mocca.service.url. Tests reach the models through the ModelManager singleton, and where a
 * request needs them they first write the restaurant and card ids into local storage. await
 * registers an observer, fires the request, then keeps draining the main looper until a matching
 * notification arrives or the wait runs out.
 */
package vp.mocca.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.responses.Bon;
import com.selnera.webservice.responses.Restaurant;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.BrandingModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.LoginModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The models as the started application wires them (ModelManager, the SOAP stack) against the
 * back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelJobsTest {

    private static final String RESTAURANT = "da285932-7a06-5af3-af83-06b7430fa400";
    private static final String ANNA_CARD = "1912adda-a036-50fd-84e6-c386c034cd50";
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, kept as a long so date arithmetic
     * with currentTimeMillis stays in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static StandInProcess sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInProcess.start();
        // Set only after start(), since the URL comes from the started server.
        System.setProperty("mocca.service.url", sServer.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("mocca.service.url");
        sServer.stop();
    }

    private static ModelManager models() {
        return ModelManager.getInstance();
    }

    private static ILocalStorageService storage() {
        return ServiceProvider.getInstance().getLocalStorageService();
    }

    /**
     * Runs the request and waits, with the main looper running, for the model to notify the
     * identifier (null: any notification).
     */
    private static NotifyArgument await(Observable model, String identifier, Runnable request) throws InterruptedException {
        // The AtomicReference carries the notification from the observer to the waiting loop;
        // compareAndSet keeps only the first match, so later notifications cannot replace it.
        AtomicReference<NotifyArgument> received = new AtomicReference<>();
        Observer observer = (observable, argument) -> {
            // This cast requires the model to notify with a NotifyArgument; any other argument
            // type throws ClassCastException.
            NotifyArgument notifyArgument = (NotifyArgument) argument;
            if (identifier == null || identifier.equals(notifyArgument.getIdentifier())) {
                received.compareAndSet(null, notifyArgument);
            }
        };
        model.addObserver(observer);
        request.run();
        // At most 1000 rounds of idling the main looper plus a 10 ms sleep, so roughly 10 seconds,
        // before the assertion below fails.
        for (int i = 0; i < 1000 && received.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The observer is removed before the assertion, so a failed wait leaves no observer behind
        // on the shared model.
        model.deleteObserver(observer);
        assertNotNull("no notification " + identifier, received.get());
        return received.get();
    }

    private static void selectRestaurantAndCard() {
        storage().setRestaurantId(RESTAURANT);
        storage().setCardId(ANNA_CARD);
    }

    @Test
    public void textsAndLanguagesLoad() throws Exception {
        TextModel texts = models().getTextModel();
        NotifyArgument result = await(texts, TextModel.IDENTIFIER_MODEL_TEXT, () -> texts.update(true));

        assertFalse(result.isErrorOccurred());
        assertNotNull(texts.getLanguageForName("en"));
        assertFalse(texts.getDynamicText(TextKeys.GENERAL_OK.toString()).isEmpty());
    }

    @Test
    public void brandingLoads() throws Exception {
        storage().setRestaurantId(RESTAURANT);
        BrandingModel branding = models().getBrandingModel();
        // The colour is read before the request so the test can tell that the branding answer
        // changed it.
        int defaultColor = branding.getSecondaryColor();
        NotifyArgument result = await(branding, BrandingModel.IDENTIFIER_GET_BRANDING, branding::requestGetBranding);

        assertFalse(result.isErrorOccurred());
        assertTrue(branding.getSecondaryColor() != defaultColor);
    }

    @Test
    public void restaurantsAndTheirModulesLoad() throws Exception {
        SettingsModel settings = models().getSettingsModel();
        await(settings, SettingsModel.IDENTIFIER_UPDATE_RESTAURANT, () -> settings.update(true, true));

        List<Restaurant> restaurants = settings.getRestaurants();
        // The server is expected to return exactly two restaurants; the first must come with at
        // least one module.
        assertEquals(2, restaurants.size());
        Restaurant first = restaurants.get(0);
        assertFalse(first.getAvailableModules().isEmpty());
    }

    @Test
    public void applicationSettingIsReadAndParsed() throws Exception {
        storage().setRestaurantId(RESTAURANT);
        ApplicationSettingModel settings = models().getApplicationSettingModel();
        await(settings, ApplicationSettingModel.IDENTIFIER_MAX_PIN_ENTERING_ATTEMPTS, () -> settings.getMaxPinEnteringAttempts(true));

        assertEquals(3, settings.getMaxPinEnteringAttempts());
    }

    @Test
    public void loginStoresPersonAndCard() throws Exception {
        LoginModel login = models().getLoginModel();
        // The same identifier is awaited twice, and each await registers a fresh observer, so the
        // failed first login cannot end the second wait.
        NotifyArgument wrong = await(login, LoginModel.IDENTIFIER_LOGIN, () -> login.login("anna", "falsch", RESTAURANT));
        assertTrue(wrong.isErrorOccurred());

        NotifyArgument right = await(login, LoginModel.IDENTIFIER_LOGIN, () -> login.login("anna", "Geheim123", RESTAURANT));
        assertFalse(right.isErrorOccurred());
        // A successful login writes the person id and the card id into local storage.
        assertEquals("bb6e8aab-22eb-56a8-8d85-db46c143454c", storage().getPersonId());
        assertEquals(ANNA_CARD, storage().getCardId());
    }

    @Test
    public void voucherTopUpRaisesTheBalance() throws Exception {
        selectRestaurantAndCard();
        CreditModel credit = models().getCreditModel();
        // Limits are loaded first so that before holds the balance prior to the top-up.
        await(credit, CreditModel.IDENTIFIER_GET_LIMITS_BY_CARD, () -> credit.update(true));
        int before = credit.getSaldoInCent();

        NotifyArgument topUp = await(credit, CreditModel.IDENTIFIER_VOUCHER_CARD_TOPUP, () -> credit.voucherTopupRequest("GUTSCHEIN25"));
        assertFalse(topUp.isErrorOccurred());
        assertEquals(2500, credit.getVoucherTopUpAmountInCent());

        await(credit, CreditModel.IDENTIFIER_GET_LIMITS_BY_CARD, () -> credit.update(true));
        // The balance is fetched again after the top-up: with a before of 1000 cents, the expected
        // value is 1000 + 2500 = 3500.
        assertEquals(before + 2500, credit.getSaldoInCent());
        assertTrue(credit.isChargingAllowed());
    }

    @Test
    public void transactionsListTheReceiptsOfADateRange() throws Exception {
        selectRestaurantAndCard();
        TransactionModel transactions = models().getTransactionModel();
        long now = System.currentTimeMillis();
        // The range runs from ten days ago to three days ago, measured from now; the server is
        // expected to have exactly one receipt in it.
        transactions.setRange(new Date(now - 10 * DAY), new Date(now - 3 * DAY));
        // A null identifier lets any notification from the model end the wait.
        await(transactions, null, () -> transactions.update(true));

        List<Bon> bons = transactions.getBons();
        assertEquals(1, bons.size());
        assertEquals(Integer.valueOf(2), bons.get(0).getCashPointNumber());
    }
}
