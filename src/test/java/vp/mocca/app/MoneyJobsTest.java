/*
 * Drives the app's money screens end to end under Robolectric against a SOAP back end. Each test
 * logs in, opens a screen through AppRun, finds a view in that screen's RecyclerView with item and
 * its bound view holder with holder, and acts on it with click. Because click runs the main
 * looper, the app's reaction is done before the next assertion. Money checks compare saldo(), the
 * balance in cents, before and after an action. The provider pages, Google Pay, the code scanner,
 * BLE beacons, NFC commands and the wallet app are all played by the helpers at the bottom of the
 * class.
 */
package vp.mocca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vp.mocca.app.AppRun.adapter;
import static vp.mocca.app.AppRun.holder;
import static vp.mocca.app.AppRun.open;
import static vp.mocca.app.AppRun.pressDialog;
import static vp.mocca.app.AppRun.text;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.client.android.Intents;
import com.selnera.nfc.NfcService;
import com.selnera.webservice.SoapWebService;
import com.selnera.webservice.easywsdl.WSHttpBinding_ISelneraMobileService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInProcess;
import vp.mocca.app.gui.activities.CodeScannerActivity;
import vp.mocca.app.gui.activities.WizardActivity;
import vp.mocca.app.gui.fragments.BluecodeFragmentKotlin;
import vp.mocca.app.gui.fragments.CashpointOverlayFragment;
import vp.mocca.app.gui.fragments.PINOverlayFragment;
import vp.mocca.app.gui.fragments.PaymentBleFragment;
import vp.mocca.app.gui.fragments.PaymentFragment;
import vp.mocca.app.gui.fragments.PaymentNfcFragment;
import vp.mocca.app.gui.fragments.SEPAPayoutFragment;
import vp.mocca.app.gui.fragments.SettingsFragment;
import vp.mocca.app.gui.views.AutomaticReloadView;
import vp.mocca.app.gui.views.PaymentModuleView;
import vp.mocca.app.gui.views.PaymentViewQR;
import vp.mocca.app.gui.views.viewholder.AutomaticReloadViewHolder;
import vp.mocca.app.gui.views.viewholder.PaymentModuleViewHolder;
import vp.mocca.app.gui.views.viewholder.PaymentViewHolderQR;
import vp.mocca.app.gui.views.viewholder.SettingViewHolder;
import vp.mocca.app.gui.views.viewholder.PayoutViewHolder;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.util.AppStateHelper;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingNavigationView;
import vp.mocca.app.gui.fragments.BonusDetailFragment;
import vp.mocca.app.gui.fragments.CreditFragment;
import vp.mocca.app.gui.fragments.CreditTopupFragment;
import vp.mocca.app.gui.fragments.HomeFragment;
import vp.mocca.app.gui.fragments.WireCardFragment;
import vp.mocca.app.gui.fragments.WireCardV2Fragment;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.BonusDetailCardView;
import vp.mocca.app.gui.views.CreditTopupView;
import vp.mocca.app.gui.views.CreditView;
import vp.mocca.app.gui.views.HomeBonusCardView;
import vp.mocca.app.gui.views.HomeCreditCardView;
import vp.mocca.app.gui.views.HomeTransactionCardView;
import vp.mocca.app.gui.views.HorizontalSwipeContainerView;
import vp.mocca.app.gui.views.PayoutView;
import vp.mocca.app.gui.views.TopupView;
import vp.mocca.app.gui.views.viewholder.BonusDetailCardViewHolder;
import vp.mocca.app.gui.views.viewholder.CreditTopupViewHolder;
import vp.mocca.app.gui.views.viewholder.CreditViewHolder;
import vp.mocca.app.gui.views.viewholder.HomeSimpleHalfCardViewHolder;
import vp.mocca.app.gui.views.viewholder.WeatherCurrentViewHolder;
import vp.mocca.app.gui.views.viewholder.WebViewViewHolder;
import vp.mocca.app.util.MenuHelper;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Money jobs: home dashboard, credit, top-ups, automatic reload, payout and payment at
 * the till, from the app's start against the stand-in; then the amount, range, PIN and IBAN rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends StandInTest {

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static <T extends BaseView> T item(Fragment fragment, int id, Class<T> type) {
        // Walks the items of the adapter behind the RecyclerView with the given id and returns the
        // first one of the requested type. It returns null when there is none, so callers either
        // assert it is present or hand it straight to holder.
        for (BaseView view : adapter(fragment, id).getItems()) {
            if (type.isInstance(view)) {
                return (T) view;
            }
        }
        return null;
    }

    private static void click(View view) {
        // performClick runs the listener synchronously, but anything the listener posts runs only
        // when the looper is idled.
        view.performClick();
        // Idling here lets posted work, such as fragment transactions and dialogs, finish, so the
        // assertions after a click see the new screen.
        AppRun.idle();
    }

    /** The message of the dialog on top; OK closes it. */
    private static String dialogMessage(boolean ok) {
        // The message is read before the button is pressed, because the positive button closes the
        // dialog. With ok false the dialog stays open for the caller.
        String message = AppRun.dialogMessage();
        if (ok) {
            pressDialog(DialogInterface.BUTTON_POSITIVE);
        }
        return message;
    }

    /** The balance as the back end has it now. */
    private static int saldo() {
        // The first idle lets earlier actions finish before the model is asked again. The second
        // idle lets the update land in the model. The value is in cents, so 20 EUR reads as 2000.
        AppRun.idle();
        ModelManager.getInstance().getCreditModel().update(true);
        AppRun.idle();
        return ModelManager.getInstance().getCreditModel().getSaldoInCent();
    }

    /** The top-up form with the payment type chosen and the amount typed in. */
    private static CreditTopupViewHolder topupForm(Fragment topup, String type, String amount) {
        // The top-up form is one item of the top-up screen's list, and it must be present for any
        // top-up test to go on.
        CreditTopupView view = item(topup, R.id.fragment_credit_topup_rv, CreditTopupView.class);
        assertNotNull(view);
        CreditTopupViewHolder holder = holder(topup, R.id.fragment_credit_topup_rv, view);
        List<String> types = types(topup);
        // Google Pay, when ready, is offered after the person's own types
        holder.mPaymentType.setSelection(CreditModel.PAYMENTTYPE_GOOGLE_PAY.equals(type) ? types.size() : types.indexOf(type));
        // The selection is settled on the looper before the amount is typed, so the form's
        // reaction to a new type happens before the text is set, not after it.
        AppRun.idle();
        holder.mAmount.setText(amount);
        return holder;
    }

    /** Short names of the top-up types offered. */
    private static List<String> types(Fragment topup) {
        List<String> types = new ArrayList<>();
        // The short names come in the model's order of usable top-up types. topupForm takes their
        // indexes as spinner positions.
        for (com.selnera.webservice.easywsdl.PaymentType_DTO type : ModelManager.getInstance().getPersonalDataModel().getUseableTopupPaymentTypes()) {
            types.add(type.ShortName);
        }
        return types;
    }

    /** What the browser does with the provider's page: it follows its redirect. */
    private static String followPage(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 answer itself can be asserted and its Location
        // header returned, without the target page being fetched.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    // ---------------------------------------------------------------- one test per job

    /** The home cards show the stand-in's data; the credit and bonus cards open their modules. */
    @Test
    public void homeCardsShowTheDataAndOpenTheirModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions, an enabled GPS provider with a last known fix, and the weather
        // setting in local storage are all in place before login. The home screen therefore builds
        // its weather card with data.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.14);
        here.setLongitude(11.58);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ServiceProvider.getInstance().getLocalStorageService().setWeatherForecastEnabled(true);

        MainActivity main = AppRun.login("anna", "Geheim123");
        // the weather comes on a thread of its own
        await(() -> ModelManager.getInstance().getWeatherModel().getWeatherHolder() != null);
        // Once the weather holder exists, one more idle lets the home list take it up before its
        // items are read.
        AppRun.idle();
        Fragment home = main.getCurrentFragment();
        assertTrue(home instanceof HomeFragment);
        int rv = R.id.fragment_home_rv;

        HomeCreditCardView credit = item(home, rv, HomeCreditCardView.class);
        HomeSimpleHalfCardViewHolder creditHolder = holder(home, rv, credit);
        // The card shows saldo() converted from cents to euros, so 1250 cents must read as
        // formatWithCurrency(12.5).
        assertEquals(StringFormatHelper.formatWithCurrency(saldo() / 100.0), creditHolder.mValue.getText().toString());
        assertNotNull(item(home, rv, HomeBonusCardView.class));
        assertNotNull(item(home, rv, HomeTransactionCardView.class));

        HorizontalSwipeContainerView weather = item(home, rv, HorizontalSwipeContainerView.class);
        // The weather card's item view is itself a RecyclerView of weather cards. Idling lets it
        // bind before position 0, the current weather, is read.
        RecyclerView weatherCards = ((RecyclerView) holder(home, rv, weather).itemView);
        AppRun.idle();
        WeatherCurrentViewHolder now = (WeatherCurrentViewHolder) weatherCards.findViewHolderForAdapterPosition(0);
        // The place name and the three forecast entries are what the back end answers for the
        // weather request.
        assertEquals("Musterstadt", now.mTvLocation.getText().toString());
        assertEquals(3, ModelManager.getInstance().getWeatherModel().getWeatherHolder().getForecast().size());

        // Tapping the credit card's view opens CreditFragment. Pressing back afterwards returns to
        // HomeFragment.
        click(creditHolder.mCard);
        assertTrue(main.getCurrentFragment() instanceof CreditFragment);
        main.onBackPressed();
        AppRun.idle();

        // a bonus level's card (shown once a level is activated) reports its tap, and the level opens
        home = main.getCurrentFragment();
        assertTrue(home instanceof HomeFragment);
        BonusModel bonus = ModelManager.getInstance().getBonusModel();
        ((HomeFragment) home).onBonusDetailCardViewClick(bonus.getBonusProgramByIndex(0), bonus.getBonusProgramByIndex(0).getBonusLevels().get(0), null);
        AppRun.idle();
        Fragment detail = main.getCurrentFragment();
        assertTrue(detail instanceof BonusDetailFragment);
        BonusDetailCardViewHolder level = holder(detail, R.id.fragment_bonus_detail_rv, item(detail, R.id.fragment_bonus_detail_rv, BonusDetailCardView.class));
        // The level card of the detail screen carries the program's name as its title.
        assertEquals(bonus.getBonusProgramByIndex(0).getBonusProgramName(), level.mTvTitle.getText().toString());
    }

    /** Balance with top-up and payout cards as the settings allow. */
    @Test
    public void creditShowsBalanceTopupAndPayout() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment credit = open(main, CreditFragment.class);
        int rv = R.id.fragment_credit_rv;
        CreditViewHolder balance = holder(credit, rv, item(credit, rv, CreditView.class));
        // The balance card shows the same formatted euro value as the reloaded balance.
        assertEquals(StringFormatHelper.formatWithCurrency(saldo() / 100.0), balance.mTvSaldo.getText().toString());
        TopupView topup = item(credit, rv, TopupView.class);
        assertNotNull(topup);
        // With this login's settings, both the top-up and the payout cards are in the list.
        assertNotNull(item(credit, rv, PayoutView.class));

        // each load builds the list anew; once the screen is left, no balance view of it observes the credit
        int observers = ModelManager.getInstance().getCreditModel().countObservers();
        open(main, HomeFragment.class);
        open(main, CreditFragment.class);
        assertEquals(observers, ModelManager.getInstance().getCreditModel().countObservers());
    }

    /** A top-up through the provider's page, which answers unpaid: back, balance unchanged; without the back end, its error. */
    @Test
    public void topupThroughTheProviderPageEndsUnpaid() throws Exception {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment topup = open(main, CreditTopupFragment.class);
        int before = saldo();
        // The "ba" type with 20 typed leads to the provider page that WireCardV2Fragment shows.
        CreditTopupViewHolder form = topupForm(topup, "ba", "20");
        click(form.mButton);

        Fragment page = main.getCurrentFragment();
        assertTrue(page instanceof WireCardV2Fragment);
        RecyclerView list = page.getView().findViewById(R.id.fragment_wirecard_v2_rv);
        AppRun.idle();
        WebView webView = ((WebViewViewHolder) list.findViewHolderForAdapterPosition(0)).mWebView;
        // The shadow WebView only records the URL it is asked to load. The test plays the browser
        // by requesting that URL itself through followPage.
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.contains("/psp/pay/"));
        String back = followPage(pageUrl);
        assertTrue(back, back.endsWith("/failure"));
        // The redirect target is reported to the page's WebViewClient as a started page. A URL
        // ending in /failure makes the app ask whether to leave the payment.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, back, null);
        AppRun.idle();
        // the app asks whether to leave the payment
        dialogMessage(true);
        assertTrue(main.getCurrentFragment() instanceof CreditTopupFragment);
        // The payment was unpaid, so the balance equals the one read before the form was sent.
        assertEquals(before, saldo());

        // with the back end out of reach, the top-up tells so and stays on its screen
        SoapWebService.getInstance().setMobileService(new WSHttpBinding_ISelneraMobileService("http://localhost:1/appservice/appservice.svc/basicenc"));
        click(topupForm(topup, "ba", "20").mButton);
        // The failure shows as a toast with the ERROR_DATALOADFAIL text, and the screen does not
        // change.
        assertEquals(text(TextKeys.ERROR_DATALOADFAIL), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getCurrentFragment() instanceof CreditTopupFragment);
    }

    /** A provider that gets card, amount and return address (WireCardConfiguration) shows its page; unpaid: back. */
    @Test
    public void topupThroughAHostedProviderPageEndsUnpaid() throws Exception {
        // A separate StandInProcess is started with WireCardConfiguration as a system property: a
        // 500-cent minimum load, plus a page and return URL built on its own base.
        StandInProcess hosted = StandInProcess.start("-Dstandin.setting.WireCardConfiguration={\"MinimumLoadValueInCent\": \"500\","
                + " \"PaymentPageUrl\": \"{base}/psp/page\", \"TopUpRedirectUrl\": \"{base}/psp/return\"}");
        // The finally block stops the process even when an assertion fails.
        try {
            // The SOAP client is pointed at the new process before login, so the login and every
            // later call go to it.
            SoapWebService.getInstance().setMobileService(new WSHttpBinding_ISelneraMobileService(hosted.getUrl() + "/appservice/appservice.svc/basicenc"));
            MainActivity main = AppRun.login("anna", "Geheim123");
            Fragment topup = open(main, CreditTopupFragment.class);
            int before = saldo();
            click(topupForm(topup, "ba", "20").mButton);
            // With this configuration the top-up opens WireCardFragment rather than
            // WireCardV2Fragment.
            assertTrue(main.getCurrentFragment() instanceof WireCardFragment);
            // pageOf looks the web view up under the same list id in both provider fragments.
            WebView webView = pageOf(main);
            String pageUrl = shadowOf(webView).getLastLoadedUrl();
            // amount=2000 is the typed 20 EUR in cents, handed to the page as a query parameter.
            assertTrue(pageUrl, pageUrl.contains("/psp/page?") && pageUrl.contains("amount=2000"));
            String back = followPage(pageUrl);
            assertTrue(back, back.endsWith("/failure"));
            shadowOf(webView).getWebViewClient().onPageStarted(webView, back, null);
            AppRun.idle();
            // Confirming the leave dialog returns to the top-up screen.
            assertEquals(text(TextKeys.TRANSACTION_LEAVETRANSACTION), dialogMessage(true));
            assertTrue(main.getCurrentFragment() instanceof CreditTopupFragment);
            assertEquals(before, saldo());
        } finally {
            hosted.stop();
        }
    }

    /** Keys configured, Google Pay is offered only when ready; ready, unpaid leaves the balance, paid (by the test) tops up. */
    @Test
    public void googlePayOfferedOnlyWhenReady() throws Exception {
        // the provider's page books payments only on a stand-in started as paid, by test code alone
        StandInProcess paid = StandInProcess.start("-Dstandin.psp.paid=true");
        try {
            // Every call of this test goes to the process started above. It books payments only
            // because it was started with the paid property.
            SoapWebService.getInstance().setMobileService(new WSHttpBinding_ISelneraMobileService(paid.getUrl() + "/appservice/appservice.svc/basicenc"));
            MainActivity main = AppRun.login("anna", "Geheim123");
            CreditTopupFragment topup = (CreditTopupFragment) open(main, CreditTopupFragment.class);
            // the stand-in of Google Pay is not ready: only the person's own types are offered
            assertEquals(types(topup).size(), topupForm(topup, "ba", "").mPaymentType.getCount());

            ReadyGooglePay googlePay = new ReadyGooglePay();
            // ReadyGooglePay replaces the activity's mGooglePaymentsClient field by reflection.
            ReflectionHelpers.setField(main, "mGooglePaymentsClient", googlePay);
            // Pull-to-refresh reloads the form, so readiness is asked of the new client. After
            // that, Google Pay is offered at position types.size().
            AppRun.pullToRefresh(topup.getView().findViewById(R.id.fragment_credit_topup_slr));
            int before = saldo();
            // With mPaid false, loadPaymentData goes to the superclass. The app stays on the
            // top-up screen and the balance is unchanged.
            click(topupForm(topup, CreditModel.PAYMENTTYPE_GOOGLE_PAY, "15").mButton);
            assertTrue(main.getCurrentFragment() instanceof CreditTopupFragment);
            assertEquals(before, saldo());

            googlePay.mPaid = true;
            // "15.50" is typed, so the request and the booking must carry the cents as well: 1550
            // cents.
            click(topupForm(topup, CreditModel.PAYMENTTYPE_GOOGLE_PAY, "15.50").mButton);
            // the payment sheet shows the amount with its cents
            assertTrue(googlePay.mRequest.toJson(), googlePay.mRequest.toJson().contains("\"totalPrice\":\"15.50\""));
            assertTrue(main.getCurrentFragment() instanceof WireCardV2Fragment);
            WebView webView = pageOf(main);
            String back = followPage(shadowOf(webView).getLastLoadedUrl());
            // The paid process redirects the provider page to a URL ending in /success.
            assertTrue(back, back.endsWith("/success"));
            shadowOf(webView).getWebViewClient().onPageStarted(webView, back, null);
            AppRun.idle();
            assertEquals(text(TextKeys.PAYMENT_TOPUPSUCCESSFUL), dialogMessage(true));
            // After the success dialog is confirmed, the app shows CreditFragment, and the balance
            // has risen by exactly the typed 15.50.
            assertTrue(main.getCurrentFragment() instanceof CreditFragment);
            assertEquals(before + 1550, saldo());
        } finally {
            paid.stop();
        }
    }

    /** Google Pay as a test sets it: ready, and paid with a token once mPaid is set; unpaid otherwise. */
    private static class ReadyGooglePay extends PaymentsClient {
        /**
         * Set by the test to choose between the unpaid and the paid answer. It starts false.
         */
        boolean mPaid;
        /**
         * The last request the app sent. The test reads its JSON.
         */
        PaymentDataRequest mRequest;

        ReadyGooglePay() {
            super(WalletConstants.ENVIRONMENT_TEST);
        }

        @Override
        public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
            // The answer is always ready, so the app offers Google Pay once it asks.
            return Tasks.forResult(true);
        }

        @Override
        public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
            // The request is kept before the branch, so even an unpaid call can be inspected.
            mRequest = request;
            if (!mPaid) {
                return super.loadPaymentData(request);
            }
            // The paid answer is a PaymentData built from JSON that carries a token. Its
            // constructor is reached by reflection.
            String json = "{\"paymentMethodData\": {\"tokenizationData\": {\"token\": \"test-token\"}}}";
            return Tasks.forResult(ReflectionHelpers.callConstructor(PaymentData.class, ReflectionHelpers.ClassParameter.from(String.class, json)));
        }
    }

    /** ID account top-up behind the PIN: a wrong PIN counts an attempt, the right one charges. */
    @Test
    public void idTopupWithPin() {
        // ben() also accepts the terms of use when the wizard shows on the first start.
        MainActivity main = ben();
        Fragment topup = open(main, CreditTopupFragment.class);
        // the ID account's amounts are fixed (5, 10, 20 EUR): the first is chosen
        int before = saldo();
        // The "id" type needs no amount. The button leads to the PIN overlay instead of a provider
        // page.
        click(topupForm(topup, "id", "").mButton);

        Fragment pin = main.getCurrentFragment();
        assertTrue(pin instanceof PINOverlayFragment);
        enterPin(pin, "0000");
        // A wrong PIN raises the person's wrong-entry counter from 0 to 1.
        assertEquals(Integer.valueOf(1), ModelManager.getInstance().getPersonalDataModel().getPersonInformation().WrongPINEntries);
        // The error is set on the overlay's PIN field layout, and the overlay stays open for
        // another try.
        assertEquals(text(TextKeys.ERROR_WRONGPIN), String.valueOf(((TextInputLayout) pin.getView().findViewById(R.id.til_pin_overlay_pin)).getError()));
        enterPin(pin, "4321");

        assertEquals(text(TextKeys.PAYMENT_TOPUPSUCCESSFUL), dialogMessage(true));
        // The right PIN sets the counter back to 0 and books the first fixed amount: 500 cents, 5
        // EUR.
        assertEquals(Integer.valueOf(0), ModelManager.getInstance().getPersonalDataModel().getPersonInformation().WrongPINEntries);
        assertEquals(before + 500, saldo());
    }

    /** A scanned voucher code is credited; scanned again it is used. */
    @Test
    public void voucherCodeIsCreditedOnce() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        int before = saldo();
        // scanVoucher opens the top-up screen, chooses the voucher type and hands back the scanned
        // code.
        scanVoucher(main, "GUTSCHEIN10");
        String credited = dialogMessage(true);
        assertTrue(credited, credited.contains(StringFormatHelper.formatWithCurrency(10.0)));
        // The voucher adds 1000 cents, the 10 EUR shown in the dialog.
        assertEquals(before + 1000, saldo());

        scanVoucher(main, "GUTSCHEIN10");
        assertEquals(text(TextKeys.PAYMENT_CREDITVOUCHERVOUCHERUSED), dialogMessage(true));
        // The second scan of the same code adds nothing, so the balance stays at before plus 1000.
        assertEquals(before + 1000, saldo());
    }

    /** Automatic reload from the ID account activated with thresholds in range, then deactivated. */
    @Test
    public void automaticReloadActivatedAndDeactivated() {
        MainActivity main = ben();
        Fragment topup = open(main, CreditTopupFragment.class);
        // A minimum balance of 10 and a reload value of 20 lie inside the ranges checked in
        // reloadRangeRules: 5 to 50 and 10 to 100 EUR.
        AutomaticReloadViewHolder reload = reloadForm(topup, "id", "10", "20");
        click(reload.mButton);
        // Activating the reload asks for the ID account's PIN.
        enterPin(main.getCurrentFragment(), "4321");
        assertEquals(text(TextKeys.PAYMENT_AUTOMATICRELOADACTIVATEDSUCESS), dialogMessage(true));

        // The screen is opened again, so its form reflects the active reload. Its button now reads
        // deactivate.
        topup = open(main, CreditTopupFragment.class);
        reload = holder(topup, R.id.fragment_credit_topup_rv, item(topup, R.id.fragment_credit_topup_rv, AutomaticReloadView.class));
        assertEquals(text(TextKeys.SETTINGS_DEACTIVATE), reload.mButton.getText().toString());
        click(reload.mButton);
        // Deactivating shows two dialogs in a row, a question and then the result. Each
        // dialogMessage(true) call reads and confirms one of them.
        assertEquals(text(TextKeys.PAYMENT_AUTOMATICRELOADDEACTIVATEQUESTION), dialogMessage(true));
        assertEquals(text(TextKeys.PAYMENT_AUTOMATICRELOADDEACTIVATEDSUCESS), dialogMessage(true));
    }

    /** The balance paid out to a bank account; the credit screen says so and shows 0. */
    @Test
    public void sepaPayout() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment payout = openPayout(main);
        // The form is filled with a valid IBAN and BIC and sent.
        payoutForm(payout, "Anna Berger", "DE89 3704 0044 0532 0130 00", "COBADEFFXXX");
        assertEquals(text(TextKeys.PAYMENT_PAYOUTSUCCESSFUL), dialogMessage(true));
        assertTrue(main.getCurrentFragment() instanceof CreditFragment);
        // The whole balance is paid out, so the reloaded balance is 0.
        assertEquals(0, saldo());
    }

    /** The payment screen shows the card number as QR code. */
    @Test
    public void qrOfTheCardNumber() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment payment = open(main, PaymentFragment.class);
        PaymentViewHolderQR qr = holder(payment, R.id.fragment_payment_rv, item(payment, R.id.fragment_payment_rv, PaymentViewQR.class));
        assertEquals("1000000001", ModelManager.getInstance().getPaymentModel().getCardNumber());
        // A drawable set on the image view shows that the QR image was rendered.
        assertNotNull(qr.mCardNumberImage.getDrawable());
    }

    /** BLE payment: a cashpoint nearby is chosen, the payment is enabled, active, then cancelled. */
    @Test
    public void blePaymentAtACashpointNearby() {
        Fragment ble = activeBlePayment();
        TextView status = ble.getView().findViewById(R.id.tv_payment_ble_status);
        click(ble.getView().findViewById(R.id.btn_payment_ble_cancel));
        // Cancelling shows its text in the same status view that showed the active payment.
        assertEquals(text(TextKeys.PAYMENT_BLEPAYMENTCANCELLED), status.getText().toString());
    }

    /** Once the till has booked the payment, the next poll finds it no longer active: done, also after the app was left for a moment. */
    @Test
    public void blePaymentIsDoneWhenTheTillBooks() throws Exception {
        Fragment ble = activeBlePayment();
        // The activity is paused and resumed before the booking.
        AppRun.pauseAndResume(ble.getActivity());
        int before = saldo();
        // The till endpoint is on the back end whose base URL comes from the mocca.service.url
        // system property. The request books at cashpoint 1.
        HttpURLConnection till = (HttpURLConnection) new URL(System.getProperty("mocca.service.url")
                + "/till/pay?cashpoint=1&article=f32a67b0-f20a-5ff9-880f-bb8c5e7d4796").openConnection();
        // Reading the response code sends the request. A 200 answer means the till took the
        // booking.
        assertEquals(200, till.getResponseCode());
        // Idling runs the app's next poll, which finds the payment no longer active.
        AppRun.idle();
        TextView status = ble.getView().findViewById(R.id.tv_payment_ble_status);
        assertEquals(text(TextKeys.PAYMENT_BLEPAYMENTDONE), status.getText().toString());
        // The booking took 650 cents from the balance.
        assertEquals(before - 650, saldo());
    }

    /** Opens the BLE payment and chooses cashpoint 1 that a beacon reports nearby: the payment is active. */
    private static Fragment activeBlePayment() {
        // Bluetooth permissions and an enabled adapter are set up before login, so the payment
        // screen can start a scan.
        grantBluetooth();
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment payment = open(main, PaymentFragment.class);
        // The BLE module is found by its localized title.
        click(paymentModule(payment, text(TextKeys.PAYMENT_PAYMENTTYPEBLETITLE)).mRoot);
        Fragment ble = main.getCurrentFragment();
        assertTrue(ble instanceof PaymentBleFragment);

        // A beacon of cashpoint 1 makes the app show its cashpoint overlay.
        beaconOf(1);
        Fragment overlay = main.getCurrentFragment();
        assertTrue(overlay instanceof CashpointOverlayFragment);
        ViewGroup cashpoints = overlay.getView().findViewById(R.id.ll_cashpoint_overlay_cashpoints);
        assertEquals(1, cashpoints.getChildCount());
        // Choosing the only listed cashpoint closes the overlay and returns to the same BLE
        // fragment.
        click(cashpoints.getChildAt(0));

        assertSame(ble, main.getCurrentFragment());
        TextView status = ble.getView().findViewById(R.id.tv_payment_ble_status);
        // The active-payment text is formatted with the chosen cashpoint's number.
        assertEquals(StringFormatHelper.format("1", text(TextKeys.PAYMENT_BLEPAYMENTACTIVE)), status.getText().toString());
        assertTrue(ModelManager.getInstance().getPaymentModel().isPaymentActive());
        return ble;
    }

    /** A terminal reading the card over NFC opens the NFC payment, then shows what it booked. */
    @Test
    public void nfcReadOpensTheNfcPayment() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        // setupService creates the service and runs its lifecycle, as the system would before the
        // first command.
        NfcService service = Robolectric.setupService(NfcService.class);
        byte[] answer = service.processCommandApdu(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x08, (byte) 0xF0, 0x53, 0x45, 0x4C, 0x4E, 0x45, 0x52, 0x41}, null);
        // The last two bytes of the answer are left out. The rest, read as ASCII, must be the card
        // number.
        assertEquals("1000000001", new String(answer, 0, answer.length - 2, java.nio.charset.StandardCharsets.US_ASCII));
        // Idling lets the app react to the read by opening PaymentNfcFragment.
        AppRun.idle();
        Fragment nfc = main.getCurrentFragment();
        assertTrue(nfc instanceof PaymentNfcFragment);
        assertEquals("1000000001", ((TextView) nfc.getView().findViewById(R.id.tv_payment_nfc_card_number)).getText().toString());

        // The answer to the second command is not checked. Only the screen's reaction is.
        service.processCommandApdu(new byte[]{(byte) 0x80, (byte) 0xB0, 0x00, 0x00, 0x04, 0x00, 0x00, 0x01, 0x5E}, null);
        AppRun.idle();
        // The current fragment is fetched again, so a screen replaced by the second command is
        // still found.
        nfc = main.getCurrentFragment();
        // The info text is PAYMENT_NFCBOOKED, formatted with 350 cents by
        // formatCentsToEurosWithCurrency.
        assertEquals(StringFormatHelper.format(StringFormatHelper.formatCentsToEurosWithCurrency(350), text(TextKeys.PAYMENT_NFCBOOKED)),
                ((TextView) nfc.getView().findViewById(R.id.tv_payment_nfc_info)).getText().toString());
    }

    /** Bluecode as its configuration allows: the wallet answers with a claim token, the card is linked. */
    @Test
    public void bluecodeLinksTheCardWithTheWallet() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment payment = open(main, PaymentFragment.class);
        // The Bluecode module is in the list only as its configuration allows. paymentModule fails
        // the test when it is missing.
        click(paymentModule(payment, "Bluecode").mRoot);
        Fragment bluecode = main.getCurrentFragment();
        assertTrue(bluecode instanceof BluecodeFragmentKotlin);
        TextView status = bluecode.getView().findViewById(R.id.tv_bluecode_status);
        assertEquals(text(TextKeys.PAYMENT_BLUECODEINFO), status.getText().toString());

        // The wallet button starts an activity for result. The shadow records its intent.
        click(bluecode.getView().findViewById(R.id.btn_bluecode_wallet));
        // The intent must carry the wallet's linking URI as its data.
        Intent wallet = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("bluecode://loyalty/link"), wallet.getData());
        // the wallet's answer
        shadowOf(main).receiveResult(wallet, Activity.RESULT_OK, new Intent().putExtra("claim_token", "claim-4711"));
        // Idling lets the activity result reach the fragment before its status is read.
        AppRun.idle();
        assertEquals(text(TextKeys.PAYMENT_BLUECODELINKED), status.getText().toString());
        // The claim token is stored with the linking data in local storage.
        assertTrue(ServiceProvider.getInstance().getLocalStorageService().getBluecodeLoyaltyLinkingData().contains("claim-4711"));
    }

    /**
     * The background scan switched on in the settings, its switch drawn again as scrolling
     * does; two cashpoints nearby give a notification each, whose "Pay via Bluetooth" opens its own
     * cashpoint.
     */
    @Test
    public void backgroundScanNotifiesACashpointNearby() {
        grantBluetooth();
        MainActivity main = AppRun.login("anna", "Geheim123");
        SettingsFragment settings = (SettingsFragment) open(main, SettingsFragment.class);
        // The switch is fetched again for each use, because backgroundScanSwitch rebinds its row,
        // so isChecked reflects the current setting.
        click((View) backgroundScanSwitch(settings));
        assertTrue(ServiceProvider.getInstance().getBleService().isRunningInBackground());
        assertTrue(backgroundScanSwitch(settings).isChecked());

        // the app goes to the background
        AppStateHelper.getInstance().onBackGround();
        // the first scan finds the cashpoints before the list of cashpoints is loaded, the next one after
        beaconOf(1);
        // Idling for the configured interval between background scans lets the next scan start, so
        // the following beacons have a running scan to report to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ModelManager.getInstance().getApplicationSettingModel().getBackgroundBetweenScanInterval()));
        beaconOf(1, 2);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ids are the cashpoint numbers, 1 and 2.
        for (int cashpoint = 1; cashpoint <= 2; cashpoint++) {
            Notification nearby = shadowOf(notifications).getNotification(cashpoint);
            assertNotNull(nearby);
            assertEquals("Kasse " + cashpoint, nearby.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(2, nearby.actions.length);
            // The second action's saved intent carries the cashpoint number as a string in
            // AdditionalData.
            assertEquals(String.valueOf(cashpoint), shadowOf(nearby.actions[1].actionIntent).getSavedIntent().getStringExtra("AdditionalData"));
        }
        // Switching the scan off stops the background scan and leaves the switch unchecked.
        click((View) backgroundScanSwitch(settings));
        assertFalse(ServiceProvider.getInstance().getBleService().isRunningInBackground());
        assertFalse(backgroundScanSwitch(settings).isChecked());

        // Starting the saved intent of cashpoint 1's second action brings up MainActivity on
        // PaymentBleFragment, with the payment active for that cashpoint.
        Activity front = AppRun.start(shadowOf(shadowOf(notifications).getNotification(1).actions[1].actionIntent).getSavedIntent());
        Fragment ble = ((MainActivity) front).getCurrentFragment();
        assertTrue(ble instanceof PaymentBleFragment);
        assertEquals(StringFormatHelper.format("1", text(TextKeys.PAYMENT_BLEPAYMENTACTIVE)),
                ((TextView) ble.getView().findViewById(R.id.tv_payment_ble_status)).getText().toString());
    }

    // ---------------------------------------------------------------- rules

    /** Amounts: empty and non-numeric are format errors, above the maximum and below the minimum their errors. */
    @Test
    public void amountRules() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment topup = open(main, CreditTopupFragment.class);
        // Only the "ba" type is chosen, with an empty amount.
        CreditTopupViewHolder form = topupForm(topup, "ba", "");
        click(form.mButton);
        // Empty and a lone point are format errors, shown on the amount field's layout and not as
        // a dialog.
        assertEquals(text(TextKeys.ERROR_INVALIDFORMAT), String.valueOf(form.mTilAmount.getError()));
        form.mAmount.setText(".");
        click(form.mButton);
        assertEquals(text(TextKeys.ERROR_INVALIDFORMAT), String.valueOf(form.mTilAmount.getError()));
        // anna's card holds at most 150 EUR
        form.mAmount.setText("151");
        click(form.mButton);
        // An amount above the card's maximum is refused with a dialog.
        assertEquals(text(TextKeys.ERROR_PAYMENTTOPUPMAXLOADVALUE), dialogMessage(true));
        form.mAmount.setText("0");
        click(form.mButton);
        // Zero is refused with the minimum-load message formatted with "0".
        assertEquals(StringFormatHelper.format("0", text(TextKeys.ERROR_PAYMENTTOPUPMINLOADVALUE)), dialogMessage(true));
        // the provider's minimum is 5 EUR
        form.mAmount.setText("4");
        click(form.mButton);
        // 4 EUR is below the provider's minimum, so the message is formatted with 5 EUR.
        assertEquals(StringFormatHelper.format(StringFormatHelper.formatWithCurrency(5.0), text(TextKeys.ERROR_PAYMENTTOPUPMINLOADVALUE)), dialogMessage(true));
        assertTrue(main.getCurrentFragment() instanceof CreditTopupFragment);
    }

    /** Automatic reload thresholds: out of range and not numeric are refused. */
    @Test
    public void reloadRangeRules() {
        MainActivity main = ben();
        Fragment topup = open(main, CreditTopupFragment.class);
        // minimum balance 5..50 EUR, reload value 10..100 EUR
        AutomaticReloadViewHolder reload = reloadForm(topup, "id", "60", "20");
        click(reload.mButton);
        // The range error is formatted with both bounds as currency.
        assertEquals(StringFormatHelper.format(StringFormatHelper.formatWithCurrency(5.0), StringFormatHelper.formatWithCurrency(50.0),
                text(TextKeys.ERROR_NOTINRANGE)), String.valueOf(reload.mTilReloadSaldo.getError()));
        reload.mEtReloadSaldo.setText("10");
        // A minimum balance of 10 is valid now, and a reload value of 5 is below 10.
        reload.mEtReloadValue.setText("5");
        click(reload.mButton);
        assertEquals(StringFormatHelper.format(StringFormatHelper.formatWithCurrency(10.0), StringFormatHelper.formatWithCurrency(100.0),
                text(TextKeys.ERROR_NOTINRANGE)), String.valueOf(reload.mTilReloadValue.getError()));
        reload.mEtReloadValue.setText(".");
        click(reload.mButton);
        assertEquals(text(TextKeys.ERROR_INVALIDFORMAT), String.valueOf(reload.mTilReloadSaldo.getError()));
        assertTrue(main.getCurrentFragment() instanceof CreditTopupFragment);
    }

    /** PIN: three wrong entries close the overlay with its error, and the next charge is refused at once. */
    @Test
    public void pinAttemptRules() {
        MainActivity main = ben();
        Fragment topup = open(main, CreditTopupFragment.class);
        // The ID top-up opens the PIN overlay.
        click(topupForm(topup, "id", "").mButton);
        Fragment pin = main.getCurrentFragment();
        enterPin(pin, "1111");
        enterPin(pin, "2222");
        enterPin(pin, "3333");
        // The third wrong entry closes the overlay with the too-many-attempts dialog.
        assertEquals(text(TextKeys.ERROR_TOOMANYATTEMPTS), dialogMessage(true));
        assertTrue(main.getCurrentFragment() instanceof CreditTopupFragment);

        // The current fragment is the top-up screen again, so its form is looked up anew.
        click(topupForm(main.getCurrentFragment(), "id", "").mButton);
        assertEquals(text(TextKeys.ERROR_TOOMANYATTEMPTS), dialogMessage(true));
        // The second charge is refused before any PIN is asked.
        assertFalse(main.getCurrentFragment() instanceof PINOverlayFragment);
        // the counter back to zero for the other tests, as a changed PIN does
        ModelManager.getInstance().getPersonalDataModel().resetWrongPinEntries();
        // Idling lets the reset finish before the test ends.
        AppRun.idle();
    }

    /** IBAN and holder: an invalid IBAN is refused by the back end, a holder against the rule is not sent. */
    @Test
    public void payoutRules() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        Fragment payout = openPayout(main);
        int before = saldo();
        // This IBAN is refused by the back end with ERROR_INVALIDIBANSENT.
        payoutForm(payout, "Anna Berger", "DE00 1234 5678 9012 3456 78", "COBADEFFXXX");
        assertEquals(text(TextKeys.ERROR_INVALIDIBANSENT), dialogMessage(true));
        payoutForm(payout, "4nna", "DE89 3704 0044 0532 0130 00", "COBADEFFXXX");
        // A holder name containing a digit is refused on the holder's field and not sent.
        assertEquals(text(TextKeys.ERROR_INVALIDINPUT), String.valueOf(((TextInputLayout) payout.getView().findViewById(R.id.til_sepa_payout_holder)).getError()));
        assertTrue(main.getCurrentFragment() instanceof SEPAPayoutFragment);
        // Neither attempt changed the balance.
        assertEquals(before, saldo());
    }

    // ---------------------------------------------------------------- job helpers

    /** ben, whose terms of use are accepted on his first start. */
    private static MainActivity ben() {
        // loginAndStart returns the activity in front after login.
        Activity front = AppRun.loginAndStart("ben", "Passwort1");
        // On ben's first start, the legal disclaimer wizard comes first.
        if (front instanceof WizardActivity) {
            ((CheckBox) front.findViewById(R.id.cbx_legal_disclaimer_agree)).setChecked(true);
            front.findViewById(R.id.btn_legal_disclaimer_continue).performClick();
            // AppRun.idle returns the activity in front once the wizard has handed over.
            front = AppRun.idle();
        }
        return (MainActivity) front;
    }

    /** Runs the app until the condition holds (work of threads of its own, e.g. the weather). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling and 20 ms sleeps, so about 10 seconds plus the idle time. The
        // loop ends early once the condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            AppRun.idle();
            Thread.sleep(20);
        }
        // If the condition never held, the test fails here.
        assertTrue(condition.getAsBoolean());
    }

    private static WebView pageOf(MainActivity main) {
        Fragment page = main.getCurrentFragment();
        RecyclerView list = page.getView().findViewById(R.id.fragment_wirecard_v2_rv);
        // Idling lets the list bind position 0, the web view holder, before it is read.
        AppRun.idle();
        return ((WebViewViewHolder) list.findViewHolderForAdapterPosition(0)).mWebView;
    }

    private static void enterPin(Fragment pin, String digits) {
        ((EditText) pin.getView().findViewById(R.id.et_pin_overlay_pin)).setText(digits);
        // Clicking OK sends the PIN. click idles, so the overlay's answer is shown before the
        // caller checks it.
        click(pin.getView().findViewById(R.id.btn_pin_overlay_ok));
    }

    /** Chooses the voucher type and hands the scanner's result back, as the scanner activity does. */
    private static void scanVoucher(MainActivity main, String code) {
        Fragment topup = open(main, CreditTopupFragment.class);
        // The voucher type needs no amount. Its button starts CodeScannerActivity.
        click(topupForm(topup, "vo", "").mButton);
        Activity scanner = AppRun.front();
        assertTrue(scanner instanceof CodeScannerActivity);
        Intent scan = scanner.getIntent();
        // The result intent carries the code under the scanner library's result key, as a real
        // scan would.
        Intent result = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, code);
        scanner.setResult(Activity.RESULT_OK, result);
        scanner.finish();
        // Passing the scanner's starting intent lets the shadow match the result to the request
        // the app made.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        AppRun.idle();
    }

    private static AutomaticReloadViewHolder reloadForm(Fragment topup, String type, String saldo, String value) {
        AutomaticReloadViewHolder holder = holder(topup, R.id.fragment_credit_topup_rv, item(topup, R.id.fragment_credit_topup_rv, AutomaticReloadView.class));
        List<String> types = new ArrayList<>();
        for (com.selnera.webservice.easywsdl.PaymentType_DTO t : ModelManager.getInstance().getPersonalDataModel().getUsableAutomaticReloadTypes()) {
            types.add(t.ShortName);
        }
        // The positions come from the usable automatic reload types, with no Google Pay entry.
        holder.mPaymentType.setSelection(types.indexOf(type));
        // The selection settles before the thresholds are typed, in the same order as topupForm.
        AppRun.idle();
        holder.mEtReloadSaldo.setText(saldo);
        holder.mEtReloadValue.setText(value);
        return holder;
    }

    private static Fragment openPayout(MainActivity main) {
        Fragment credit = open(main, CreditFragment.class);
        // The payout button sits on the payout card of the credit screen.
        PayoutViewHolder payout = holder(credit, R.id.fragment_credit_rv, item(credit, R.id.fragment_credit_rv, PayoutView.class));
        click(payout.mBtnPayout);
        Fragment fragment = main.getCurrentFragment();
        assertTrue(fragment instanceof SEPAPayoutFragment);
        return fragment;
    }

    private static void payoutForm(Fragment payout, String holder, String iban, String bic) {
        View view = payout.getView();
        ((EditText) view.findViewById(R.id.et_sepa_payout_holder)).setText(holder);
        ((EditText) view.findViewById(R.id.et_sepa_payout_iban)).setText(iban);
        ((EditText) view.findViewById(R.id.et_sepa_payout_bic)).setText(bic);
        // All three fields are filled before the send is clicked. The caller then reads the
        // resulting dialog or field error.
        click(view.findViewById(R.id.btn_sepa_payout));
    }

    private static PaymentModuleViewHolder paymentModule(Fragment payment, String title) {
        // Only PaymentModuleView items are bound and compared by their title text.
        BasicRecyclerViewAdapter adapter = adapter(payment, R.id.fragment_payment_rv);
        for (BaseView view : adapter.getItems()) {
            if (view instanceof PaymentModuleView) {
                PaymentModuleViewHolder holder = holder(payment, R.id.fragment_payment_rv, view);
                if (title.equals(holder.mTvTitle.getText().toString())) {
                    return holder;
                }
            }
        }
        // The error names the missing title.
        throw new AssertionError("no payment module " + title);
    }

    /** The switch of the background scan, its row drawn again as scrolling does. */
    private static Checkable backgroundScanSwitch(Fragment settings) {
        BasicRecyclerViewAdapter list = adapter(settings, R.id.fragment_settings_rv);
        // Notifying the change rebinds the rows, so the switch shows the current setting.
        list.notifyDataSetChanged();
        // The last item of the settings list holds the nested list of switch rows.
        SettingViewHolder more = holder(settings, R.id.fragment_settings_rv, list.getItems().get(list.getItems().size() - 1));
        for (int i = 0; i < more.mSettingList.getChildCount(); i++) {
            View row = more.mSettingList.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_setting_switch_view_item_group_title);
            // Rows without a title view are skipped. The wanted row is the one titled
            // SETTINGS_BACKGROUNDBLE.
            if (title != null && text(TextKeys.SETTINGS_BACKGROUNDBLE).equals(title.getText().toString())) {
                // It is returned as Checkable, so callers can read isChecked and cast it to View
                // to click it.
                return row.findViewById(R.id.sw_setting_switch_view_item_group_title);
            }
        }
        throw new AssertionError("no background scan switch");
    }

    private static void grantBluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        // Scan, connect, location and notification permissions are granted, so scanning and the
        // nearby notifications can run.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The shadow adapter is switched on, together with BLE support and location.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    /**
     * The radio's part: the beacons of the cashpoints (each one's number as service data of the
     * cashpoint service) are seen by the running scan, whose period then ends.
     */
    private static void beaconOf(int... cashpointNumbers) {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The callbacks are those of the scans running at this moment.
        Set<ScanCallback> scans = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
        // At least one scan must be running, otherwise the beacons would reach nobody.
        assertFalse("no scan running", scans.isEmpty());
        for (int cashpointNumber : cashpointNumbers) {
            // The last byte carries cashpointNumber, so the number must fit in one byte.
            byte[] advertisement = {7, 0x16, 0x5a, (byte) 0xfe, 0, 0, 0, (byte) cashpointNumber};
            ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                    ReflectionHelpers.ClassParameter.from(byte[].class, advertisement));
            // The device address ends in the number's digits, for example ":51" for cashpoint 1,
            // so only single-digit numbers give a valid, distinct address. -60 is passed as the
            // signal strength.
            ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:5" + cashpointNumber), record, -60, SystemClock.elapsedRealtimeNanos());
            for (ScanCallback scan : scans) {
                // Each beacon reaches each running scan.
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        // The clock advances only after all beacons are delivered, so they fall in the same scan
        // period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // A final idle runs the work that the end of the period posted.
        AppRun.idle();
    }
}
