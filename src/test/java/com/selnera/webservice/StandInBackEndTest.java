/*
 * Runs SoapWebService end to end against a local server started once per class by StandInProcess,
 * whose URL the setup publishes in the mocca.service.url system property. The tests cover login
 * password checking, one-time voucher credit, checkout booking and refusal, and receipt filtering
 * by date range. Balances and receipts are read through helpers that force a reload, so a cached
 * answer cannot hide the server's change. The tests rely on data held by that server: the
 * accounts, cards, article and receipts named by the constants.
 */
package com.selnera.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnera.webservice.easywsdl.ArrayOfOrder_DTO;
import com.selnera.webservice.easywsdl.Checkout_DTO;
import com.selnera.webservice.easywsdl.Enums.CardStatusError_CS;
import com.selnera.webservice.easywsdl.Order_DTO;
import com.selnera.webservice.requests.GetBonsByPersonRequest;
import com.selnera.webservice.requests.GetLimitsByCardRequest;
import com.selnera.webservice.requests.OrderCheckoutRequest;
import com.selnera.webservice.requests.VoucherCardTopUpRequest;
import com.selnera.webservice.responses.BaseResponse;
import com.selnera.webservice.responses.Bon;
import com.selnera.webservice.responses.GetBonsByPersonResponse;
import com.selnera.webservice.responses.GetLimitsByCardResponse;
import com.selnera.webservice.responses.LoginResponse;
import com.selnera.webservice.responses.VoucherCardTopUpResponse;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInProcess;
import vp.mocca.app.util.HashUtil;
import vp.mocca.app.util.UserPasswordHashVersion;

/**
 * The app's SoapWebService and binding, as the application sets them up, against the back-end
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInBackEndTest {

    /**
     * Fixed ids of a restaurant, two cards and an article that must exist in the server's data.
     */
    private static final String RESTAURANT = "da285932-7a06-5af3-af83-06b7430fa400";
    private static final String ANNA_CARD = "1912adda-a036-50fd-84e6-c386c034cd50";
    private static final String BEN_CARD = "a42bf67a-fd92-5261-b5db-2a38fbbf46ba";
    private static final String SCHNITZEL = "4f4c34f0-074b-5630-be89-2ca8c2958844";
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * All tests share this server, and its state carries over between them, so each test compares
     * against values it reads at its own start.
     */
    private static StandInProcess sServer;
    private static final SoapWebService sService = SoapWebService.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInProcess.start();
        // read by the application when it sets up the bindings
        System.setProperty("mocca.service.url", sServer.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Removes the property again so it does not outlast this class.
        System.clearProperty("mocca.service.url");
        sServer.stop();
    }

    @Test
    public void loginChecksThePassword() {
        // The hash is built from the password and user name with the V1 scheme, exactly as the
        // client would send it.
        LoginResponse right = (LoginResponse) sService.login(RESTAURANT, "anna",
                HashUtil.generatePasswordHash("Geheim123", "anna", UserPasswordHashVersion.V1));
        assertFalse(right.isErrorOccrred());
        assertEquals("anna", right.getPersonInformation().UserName);

        // Differs only in the case of the first letter, and must be refused with
        // ERR_INVALID_PASSWORD.
        BaseResponse wrong = (BaseResponse) sService.login(RESTAURANT, "anna",
                HashUtil.generatePasswordHash("geheim123", "anna", UserPasswordHashVersion.V1));
        assertTrue(wrong.isErrorOccrred());
        assertEquals(CardStatusError_CS.ERR_INVALID_PASSWORD, wrong.getCardStatusError());
    }

    @Test
    public void voucherIsCreditedOnce() {
        // Reading the balance first keeps the test independent of credits made by other tests.
        int before = saldo(BEN_CARD);
        VoucherCardTopUpResponse first = (VoucherCardTopUpResponse) sService.voucherCardTopUp(new VoucherCardTopUpRequest(RESTAURANT, BEN_CARD, "GUTSCHEIN10"));
        assertFalse(first.isErrorOccrred());
        // This voucher code is worth 1000 cents.
        assertEquals(1000, first.getValueInCent());
        assertEquals(before + 1000, saldo(BEN_CARD));

        // Redeeming the same code again is refused with ERR_VOUCHER_USED, and the balance stays
        // unchanged.
        BaseResponse second = (BaseResponse) sService.voucherCardTopUp(new VoucherCardTopUpRequest(RESTAURANT, BEN_CARD, "GUTSCHEIN10"));
        assertEquals(CardStatusError_CS.ERR_VOUCHER_USED, second.getCardStatusError());
        assertEquals(before + 1000, saldo(BEN_CARD));
    }

    @Test
    public void checkoutBooksAReceiptOrIsRefusedForTooLowABalance() {
        int before = saldo(ANNA_CARD);
        // Counts receipts from one day before now to one day after, so a receipt booked now falls
        // inside the window.
        int receipts = receipts(new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + DAY)).size();

        // Two schnitzel at 890 cents each come to 2 × 890 = 1780 cents debited, plus one new
        // receipt.
        BaseResponse booked = (BaseResponse) sService.orderCheckout(new OrderCheckoutRequest(RESTAURANT, ANNA_CARD, checkout(2)));
        assertFalse(booked.isErrorOccrred());
        assertEquals(before - 1780, saldo(ANNA_CARD));
        assertEquals(receipts + 1, receipts(new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + DAY)).size());

        // Twenty schnitzel cost 17,800 cents; the test expects Anna's remaining balance to be
        // below that, so the checkout is refused and nothing is debited.
        BaseResponse refused = (BaseResponse) sService.orderCheckout(new OrderCheckoutRequest(RESTAURANT, ANNA_CARD, checkout(20)));
        assertEquals(CardStatusError_CS.ERR_SALDO_TOO_LOW, refused.getCardStatusError());
        assertEquals(before - 1780, saldo(ANNA_CARD));
    }

    @Test
    public void receiptsAreFilteredByDateRange() {
        long now = System.currentTimeMillis();
        // Window from 15 to 6 days ago; the server's data must hold exactly two of Anna's receipts
        // in it, and each date is checked against both bounds.
        List<Bon> lastTwoWeeks = receipts(new Date(now - 15 * DAY), new Date(now - 6 * DAY));
        assertEquals(2, lastTwoWeeks.size());
        for (Bon bon : lastTwoWeeks) {
            assertTrue(bon.getBonCreationDate().getTime() >= now - 15 * DAY);
            assertTrue(bon.getBonCreationDate().getTime() <= now - 6 * DAY);
        }
    }

    /**
     * The forced reload makes the balance come from the server, not from a cached limits answer.
     */
    private static int saldo(String card) {
        GetLimitsByCardRequest request = new GetLimitsByCardRequest(card, RESTAURANT);
        request.setForceReload(true);
        return ((GetLimitsByCardResponse) sService.getLimitsByCard(request)).getCurrentSaldoInCent();
    }

    /**
     * Lists Anna's receipts between from and until, with a forced reload so each call reflects the
     * latest bookings.
     */
    private static List<Bon> receipts(Date from, Date until) {
        GetBonsByPersonRequest request = new GetBonsByPersonRequest(RESTAURANT, ANNA_CARD, from, until, null, null);
        request.setForceReload(true);
        return ((GetBonsByPersonResponse) sService.getBonsByPerson(request)).getBons();
    }

    /**
     * One order line for the given quantity at 890 cents each, under a fresh random checkout id so
     * every call books a new checkout.
     */
    private static Checkout_DTO checkout(int schnitzel) {
        Order_DTO order = new Order_DTO();
        order.ArticleId = UUID.fromString(SCHNITZEL);
        order.Quantity = schnitzel;
        order.AmountInCent = 890;
        Checkout_DTO checkout = new Checkout_DTO();
        checkout.ID = UUID.randomUUID();
        checkout.CardId = UUID.fromString(ANNA_CARD);
        checkout.RestaurantId = UUID.fromString(RESTAURANT);
        checkout.OriginalBonCreationDate = new Date();
        checkout.Orders = new ArrayOfOrder_DTO();
        checkout.Orders.add(order);
        return checkout;
    }
}
