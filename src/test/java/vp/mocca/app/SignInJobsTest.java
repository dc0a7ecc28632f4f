/*
 * Drives the app's sign-in flows end to end under Robolectric, then checks the helpers those flows
 * rest on in isolation. Job tests start the app through AppRun. They act on real views by id, or
 * by searching a dialog's or list row's view tree with findIn, and call AppRun.idle before
 * asserting which activity is in front and which fragment its BaseActivity shows. Results are read
 * back from the singleton ModelManager models and the ServiceProvider's local storage, which the
 * tests share with the app. Helpers such as openLoginPage, formRow and openSettings assume the
 * page the previous step left in front, so the order of steps inside a test matters.
 */
package vp.mocca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vp.mocca.app.AppRun.pressDialog;
import static vp.mocca.app.AppRun.text;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.client.android.Intents;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.BaseActivity;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.activities.WizardActivity;
import vp.mocca.app.gui.customviews.branding.BrandingNavigationView;
import vp.mocca.app.gui.fragments.ActivityLevelFragment;
import vp.mocca.app.gui.fragments.LoginFragment;
import vp.mocca.app.gui.fragments.PersonalDataFragment;
import vp.mocca.app.gui.fragments.RegistrationFragment;
import vp.mocca.app.gui.fragments.RestaurantsFragment;
import vp.mocca.app.gui.fragments.SettingsFragment;
import vp.mocca.app.gui.fragments.TermsOfUseFragment;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.util.HashUtil;
import vp.mocca.app.util.MenuHelper;
import vp.mocca.app.util.StringFormatHelper;
import vp.mocca.app.util.UserPasswordHashVersion;
import vp.mocca.app.util.idp.SSOInformation;
import vp.mocca.app.util.inputform.InputFormConfiguration;
import vp.mocca.app.util.inputform.InputFormConfigurationCreator;
import vp.mocca.app.util.inputform.InputFormType;

/**
 * The sign-in jobs, each from the app's start against the stand-in: restaurant choice,
 * login by password, card scan, SSO and as guest, password reset, registration, terms of use and
 * the health profile; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends StandInTest {

    /**
     * Id of the second restaurant. Selecting position 1 in the start screen's spinner, or tapping
     * the second row of the restaurants list, must store exactly this value.
     */
    private static final String BISTRO = "313f4058-6203-5f53-89ab-61e8544f3aa1";

    // ------------------------------------------------------------------ helpers

    private static ILocalStorageService storage() {
        // Fetched from the singleton on each call, so it reads the storage the app itself writes
        // the chosen restaurant id to.
        return ServiceProvider.getInstance().getLocalStorageService();
    }

    private static Fragment page(Activity activity) {
        // The cast throws ClassCastException for any front activity that does not extend
        // BaseActivity.
        return ((BaseActivity) activity).getCurrentFragment();
    }

    private static void click(Activity activity, int id) {
        // Unlike type, this calls AppRun.idle after the click, so callers can assert on the
        // resulting page or dialog straight away.
        activity.findViewById(id).performClick();
        AppRun.idle();
    }

    /**
     * Only sets the text and does not idle; the field is read later, when a click and idle follow.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Dialog dialog() {
        // Robolectric's most recent dialog, which may already be dismissed; callers that need it
        // visible go through dialogMessage.
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        Dialog dialog = dialog();
        // Guards against reading a dismissed dialog, since getLatestDialog keeps returning it
        // after it closes.
        assertTrue(dialog.isShowing());
        // Reads the standard android.R.id.message view that AlertDialog fills from its message; a
        // dialog without that view makes this throw NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first, pre-order search that returns the view itself if it matches, otherwise the
     * first match among children in index order, or null. For a row where a TextInputLayout wraps
     * an EditText, asking for TextInputLayout returns the layout, and asking for EditText descends
     * to the inner field.
     */
    private static <T extends View> T findIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findIn(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The wizard's login page, reached from the first page as a user does. */
    private static WizardActivity openLoginPage() {
        // The cast fails at once if the start does not show the wizard.
        WizardActivity wizard = (WizardActivity) AppRun.start();
        // Tapping login on the selection page must swap the wizard's fragment to the login page.
        click(wizard, R.id.btn_login_selection_view_item_login);
        assertTrue(page(wizard) instanceof LoginFragment);
        return wizard;
    }

    private static Activity login(WizardActivity wizard, String userName, String password) {
        type(wizard, R.id.et_login_view_item_username, userName);
        type(wizard, R.id.et_login_view_item_password, password);
        // The click is not routed through click(), because the activity returned by the single
        // idle after it is the result: the same wizard when a field is empty, a MainActivity when
        // the credentials are right.
        wizard.findViewById(R.id.btn_login_view_item_login).performClick();
        return AppRun.idle();
    }

    private static String resetPassword(WizardActivity wizard, String input) {
        click(wizard, R.id.tv_login_view_item_password_forgotten);
        // Types into the first EditText found in the dialog's decor view; with more than one input
        // only the first would get the text.
        findIn(dialog().getWindow().getDecorView(), EditText.class).setText(input);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Returns the message of the dialog shown after the positive button, the confirmation, not
        // the input dialog itself.
        return dialogMessage();
    }

    /** The row of the form field of that type in the registration list (scrolled into view). */
    private static View formRow(Activity activity, InputFormType type) {
        RecyclerView list = activity.findViewById(R.id.fragment_registration_rv);
        // Rebuilds the configurations from the same models the form uses, so index i here is taken
        // as adapter position i; this only holds while the form's fields fill the adapter's first
        // positions in this order.
        List<InputFormConfiguration> configurations = InputFormConfigurationCreator.createRegisterConfigurations(
                ModelManager.getInstance().getApplicationSettingModel(), ModelManager.getInstance().getTextModel(),
                ModelManager.getInstance().getPersonalDataModel());
        for (int i = 0; i < configurations.size(); i++) {
            if (configurations.get(i).getType() == type) {
                // Scrolls first because RecyclerView binds holders only near the visible range,
                // and findViewHolderForAdapterPosition returns null for an unbound position.
                list.scrollToPosition(i);
                AppRun.idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Reached when the type is hidden by the settings or absent from the form.
        throw new AssertionError("no field " + type);
    }

    private static void typeInForm(Activity activity, InputFormType type, String text) {
        findIn(formRow(activity, type), EditText.class).setText(text);
    }

    private static View registerButton(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.fragment_registration_rv);
        // The button is the adapter's last item: with 8 items it sits at position 7.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        AppRun.idle();
        // Looked up on each call, since the row may be rebound and its enabled state follows the
        // fields typed so far.
        return list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.btn_button_item_view_item);
    }

    private static MainActivity openSettings(MainActivity main) {
        // Switches to the settings page through the activity's fragment callback, not through the
        // drawer menu.
        main.onFragmentInteraction(SettingsFragment.class);
        AppRun.idle();
        assertTrue(page(main) instanceof SettingsFragment);
        return main;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void restaurantIsChosenFromTheListAndChangedInTheSettings() {
        WizardActivity wizard = (WizardActivity) AppRun.start();
        Spinner restaurants = wizard.findViewById(R.id.spinner_login_selection_view_item_restaurant);
        // Two restaurants are offered and the first is preselected, so storage starts with
        // AppRun.RESTAURANT.
        assertEquals(2, restaurants.getAdapter().getCount());
        assertEquals(AppRun.RESTAURANT, storage().getRestaurantId());

        // A spinner reports a programmatic selection through its listener only once pending work
        // runs, hence the idle before reading storage.
        restaurants.setSelection(1);
        AppRun.idle();
        assertEquals(BISTRO, storage().getRestaurantId());

        MainActivity main = AppRun.login("anna", "Geheim123");
        // Location permission is granted up front; then the settings handler is called directly
        // with a null view and the current person to open the restaurant list.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((SettingsFragment) page(openSettings(main))).onRestaurantSettingViewClicked(null,
                ModelManager.getInstance().getPersonalDataModel().getPersonInformation());
        AppRun.idle();
        assertTrue(page(main) instanceof RestaurantsFragment);

        RecyclerView list = main.findViewById(R.id.fragment_restaurants_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // The tap goes to the row's root_restaurant_view_item view, not to the holder's itemView.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root_restaurant_view_item).performClick();
        AppRun.idle();
        assertEquals(BISTRO, storage().getRestaurantId());
        // Picking a restaurant stores its id and returns to the settings page.
        assertTrue(page(main) instanceof SettingsFragment);
    }

    @Test
    public void loginByPasswordOpensTheMainScreenAndAWrongOneClearsTheFields() {
        WizardActivity wizard = openLoginPage();

        // an empty field: the app sends nothing
        assertTrue(login(wizard, "", "Geheim123") == wizard);
        assertTrue(page(wizard) instanceof LoginFragment);

        // A known user with a wrong password gets the invalid card-login text from the text model.
        login(wizard, "anna", "falsch");
        assertEquals(text(TextKeys.ERROR_INVALIDCARDLOGIN), dialogMessage());
        // Dismissing the error with the neutral button clears the form, so the user name field
        // reads empty afterwards.
        pressDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", ((EditText) wizard.findViewById(R.id.et_login_view_item_username)).getText().toString());

        Activity front = login(wizard, "anna", "Geheim123");
        assertTrue(front instanceof MainActivity);
        // The session's person comes from the shared personal data model, which proves who is
        // signed in.
        assertEquals("anna", ModelManager.getInstance().getPersonalDataModel().getPersonInformation().UserName);
    }

    @Test
    public void passwordResetAlwaysTellsThatTheMailWasSent() {
        WizardActivity wizard = openLoginPage();
        String template = text(TextKeys.PERSONADMIN_EMAILPASSWORDRESET);

        // An existing name, an email and an unknown name all get the same formatted confirmation,
        // so the reply does not reveal whether an account exists.
        assertEquals(StringFormatHelper.format("ben", template), resetPassword(wizard, "ben"));
        assertEquals(StringFormatHelper.format("ben.keller@example.com", template), resetPassword(wizard, "ben.keller@example.com"));
        assertEquals(StringFormatHelper.format("nobody", template), resetPassword(wizard, "nobody"));
    }

    @Test
    public void cardScanLogsInAndACancelledScanDoesNothing() {
        WizardActivity wizard = openLoginPage();
        // Camera permission is granted first so the scan click can start the scanner for a result.
        shadowOf(wizard.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity shadow = shadowOf(wizard);

        click(wizard, R.id.btn_login_view_item_scan);
        // The scanner's request intent is kept to deliver a result back to the wizard.
        ShadowActivity.IntentForResult cancelled = shadow.getNextStartedActivityForResult();
        assertNotNull(cancelled);
        // The scanner is finished before its result arrives, so the wizard is in front again, as
        // on a device.
        finishScanner();
        // A cancelled result with no data leaves the wizard in front on the login page.
        shadow.receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppRun.idle() == wizard);
        assertTrue(page(wizard) instanceof LoginFragment);

        click(wizard, R.id.btn_login_view_item_scan);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        finishScanner();
        // A successful result carries the scanned value under Intents.Scan.RESULT; that value
        // signs in as anna.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "1000000001"));
        assertTrue(AppRun.idle() instanceof MainActivity);
        assertEquals("anna", ModelManager.getInstance().getPersonalDataModel().getPersonInformation().UserName);
    }

    /** The scanner closes; the login page is in front again when its result arrives. */
    private static void finishScanner() {
        // Finishes whichever activity is in front, which here is the scanner the scan click
        // started.
        AppRun.front().finish();
        AppRun.idle();
    }

    @Test
    public void ssoRedirectLogsInAndAnUnknownPersonShowsItsError() throws Exception {
        WizardActivity wizard = openLoginPage();
        click(wizard, R.id.btn_login_view_item_sso);
        // The SSO click leaves the app; the last intent sent outside is the VIEW intent whose data
        // is the identity provider's login page.
        Intent customTab = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, customTab.getAction());

        // Replays the provider's redirect as a VIEW intent that starts the app, as the system
        // would for a deep link. An unknown user comes back to the wizard with the
        // person-not-found error.
        Activity front = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse(signInAtIdentityProvider(customTab.getData(), "nobody"))));
        assertTrue(front instanceof WizardActivity);
        assertEquals(text(TextKeys.ERROR_SSOPERSONNOTFOUND), dialogMessage());

        // The same page with a known user ends in the main screen with anna signed in.
        front = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse(signInAtIdentityProvider(customTab.getData(), "anna"))));
        assertTrue(front instanceof MainActivity);
        assertEquals("anna", ModelManager.getInstance().getPersonalDataModel().getPersonInformation().UserName);
    }

    /** What the browser does: sends the provider's form and returns where its answer redirects. */
    private static String signInAtIdentityProvider(Uri page, String user) throws Exception {
        // Appends the user as a query parameter, so the page must carry no query of its own or the
        // URL would hold two question marks.
        HttpURLConnection connection = (HttpURLConnection) new URL(page + "?user=" + user).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read
        // instead of the target page.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        // Location is the redirect target that the test feeds back into the app.
        return connection.getHeaderField("Location");
    }

    @Test
    public void guestGetsRestrictedModulesAndALockedOneLeadsToTheWizard() {
        WizardActivity wizard = (WizardActivity) AppRun.start();
        // Guest entry opens the terms of use in a new front activity rather than in the wizard.
        click(wizard, R.id.btn_login_selection_view_item_guest);
        Activity terms = AppRun.front();
        assertTrue(page(terms) instanceof TermsOfUseFragment);
        ((CheckBox) terms.findViewById(R.id.cbx_legal_disclaimer_agree)).setChecked(true);
        // Ticking the box and continuing opens MainActivity with a guest session.
        click(terms, R.id.btn_legal_disclaimer_continue);

        MainActivity main = (MainActivity) AppRun.front();
        assertTrue(ModelManager.getInstance().getPersonalDataModel().isGuestUser());
        Menu menu = ((BrandingNavigationView) main.findViewById(R.id.nav_view)).getMenu();
        MenuItem locked = null;
        // Walks the whole drawer menu; if several items map to LoginFragment, the last one wins.
        for (int i = 0; i < menu.size(); i++) {
            if (MenuHelper.getInstance().getClassForMenuResId(menu.getItem(i).getItemId()) == LoginFragment.class) {
                locked = menu.getItem(i);
            }
        }
        assertNotNull(locked);
        // Selecting the item a guest may not use shows the access-denied text, and confirming it
        // brings the wizard to the front to sign in.
        main.onNavigationItemSelected(locked);
        AppRun.idle();
        assertEquals(text(TextKeys.GENERAL_ACCESSDENIEDINFO), dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppRun.front() instanceof WizardActivity);
    }

    @Test
    public void registrationWithTheConfiguredFormSignsTheNewPersonIn() {
        WizardActivity wizard = (WizardActivity) AppRun.start();
        click(wizard, R.id.btn_login_selection_view_item_register);
        assertTrue(page(wizard) instanceof RegistrationFragment);

        typeInForm(wizard, InputFormType.FIRST_NAME, "Clara");
        typeInForm(wizard, InputFormType.LAST_NAME, "Neu");
        typeInForm(wizard, InputFormType.EMAIL, "clara.neu@example.com");
        typeInForm(wizard, InputFormType.USERNAME, "clara");
        // A short password keeps the button disabled and puts the invalid-password error on the
        // field's TextInputLayout.
        typeInForm(wizard, InputFormType.PASSWORD, "kurz");
        assertFalse(registerButton(wizard).isEnabled());
        TextInputLayout password = findIn(formRow(wizard, InputFormType.PASSWORD), TextInputLayout.class);
        assertEquals(text(TextKeys.ERROR_ERR_INVALID_PASSWORD), password.getError().toString());

        // A valid password is not enough on its own: clearing the required first name disables the
        // button again.
        typeInForm(wizard, InputFormType.PASSWORD, "Sicher2024");
        typeInForm(wizard, InputFormType.FIRST_NAME, "");
        assertFalse(registerButton(wizard).isEnabled());
        typeInForm(wizard, InputFormType.FIRST_NAME, "Clara");
        View button = registerButton(wizard);
        assertTrue(button.isEnabled());
        // Submitting returns to the login page; it does not sign the new person in.
        button.performClick();
        AppRun.idle();
        assertTrue(page(wizard) instanceof LoginFragment);

        Activity front = login(wizard, "clara", "Sicher2024");
        // The new person's first login stops at the terms page in the wizard, and the stored first
        // name is the one typed.
        assertTrue(front instanceof WizardActivity);
        assertTrue(page(front) instanceof TermsOfUseFragment);
        assertEquals("Clara", ModelManager.getInstance().getPersonalDataModel().getPersonInformation().AddressDto.Person_FirstName);
    }

    @Test
    public void termsOfUseMustBeTickedToContinue() {
        // ben has not accepted the terms yet, so login lands on the terms page rather than the
        // main screen.
        Activity front = AppRun.loginAndStart("ben", "Passwort1");
        assertTrue(front instanceof WizardActivity);
        assertTrue(page(front) instanceof TermsOfUseFragment);

        // Continuing without the tick shows the agreement error on its TextInputLayout and stays
        // on the page.
        front.findViewById(R.id.btn_legal_disclaimer_continue).performClick();
        AppRun.idle();
        TextInputLayout agree = front.findViewById(R.id.til_legal_disclaimer_agree);
        assertEquals(text(TextKeys.ERROR_TERMSOFUSEAGREEMENT), agree.getError().toString());

        ((CheckBox) front.findViewById(R.id.cbx_legal_disclaimer_agree)).setChecked(true);
        front.findViewById(R.id.btn_legal_disclaimer_continue).performClick();
        // Once ticked, continuing opens the main screen and the terms model records the
        // acceptance.
        assertTrue(AppRun.idle() instanceof MainActivity);
        assertTrue(ModelManager.getInstance().getTermsModel().hasTermsOfUseAccepted());
    }

    @Test
    public void healthProfileIsSavedAndOutOfRangeInputShowsItsError() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        ((SettingsFragment) page(openSettings(main))).onHealthSettingViewClicked(null);
        AppRun.idle();
        assertTrue(page(main) instanceof PersonalDataFragment);

        // A size of 300 is rejected as invalid input on continue, while 181 below passes.
        type(main, R.id.et_personal_data_view_item_size, "300");
        click(main, R.id.btn_personal_data_view_item_continue);
        TextInputLayout size = main.findViewById(R.id.til_personal_data_view_item_size);
        assertEquals(text(TextKeys.ERROR_INVALIDINPUT), size.getError().toString());

        type(main, R.id.et_personal_data_view_item_size, "181");
        type(main, R.id.et_personal_data_view_item_weight, "70");
        main.findViewById(R.id.et_personal_data_view_item_birthday).performClick();
        AppRun.idle();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months are zero-based, so 0 is January and the date is 1 January 2020, which
        // triggers the minimum-age error.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        click(main, R.id.btn_personal_data_view_item_continue);
        TextInputLayout birthday = main.findViewById(R.id.til_personal_data_view_item_birthday);
        assertEquals(text(TextKeys.ERROR_MINAGELIMIT), birthday.getError().toString());

        main.findViewById(R.id.et_personal_data_view_item_birthday).performClick();
        AppRun.idle();
        picker = (DatePickerDialog) dialog();
        // Month 5 is June: 15 June 1985 passes the age check and continue moves on to the activity
        // level page.
        picker.updateDate(1985, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        click(main, R.id.btn_personal_data_view_item_continue);
        assertTrue(page(main) instanceof ActivityLevelFragment);

        RecyclerView list = main.findViewById(R.id.fragment_activity_level_rv);
        ViewGroup levels = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_activity_level_view_item_container);
        // Four activity levels: clicking index 0 and then 3 leaves the last click as the choice,
        // which the ActivityLevelId assertion below checks.
        assertEquals(4, levels.getChildCount());
        levels.getChildAt(0).performClick();
        levels.getChildAt(3).performClick();
        ((CheckBox) main.findViewById(R.id.cbx_activity_level_view_item_agree)).setChecked(true);
        // Calculating also needs the agreement box ticked; it then returns to settings.
        click(main, R.id.btn_activity_level_view_item_calculate);
        assertTrue(page(main) instanceof SettingsFragment);

        // Refreshes the person with update(true) and idles, so the checks read the person as
        // stored after saving.
        ModelManager.getInstance().getPersonalDataModel().update(true);
        AppRun.idle();
        PersonInformation_DTO anna = ModelManager.getInstance().getPersonalDataModel().getPersonInformation();
        assertEquals(Integer.valueOf(181), anna.Size);
        assertEquals(Integer.valueOf(70), anna.Weight);
        assertEquals("04483e0f-629a-53ea-9271-f69703af4ac5", anna.ActivityLevelId.toString());
        assertTrue(ModelManager.getInstance().getTermsModel().hasActivityLevelTermAccepted());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void passwordHashVersionsDifferAndTheStandInKnowsV1() {
        // The V1 hash of this password and user name must equal a fixed digest, compared in lower
        // case; every other version must give a different value.
        String v1 = HashUtil.generatePasswordHash("Geheim123", "anna", UserPasswordHashVersion.V1);
        assertEquals("aaedd24ae9d95f171f297e9a592bfb32a0ecf06c70e77d760c4ca89aae2c8e32", v1.toLowerCase());
        for (UserPasswordHashVersion version : UserPasswordHashVersion.values()) {
            if (version != UserPasswordHashVersion.V1) {
                assertFalse(v1.equalsIgnoreCase(HashUtil.generatePasswordHash("Geheim123", "anna", version)));
            }
        }
    }

    @Test
    public void formFieldsFollowTheServersHiddenRequiredAndComplexitySettings() {
        AppRun.start();
        ApplicationSettingModel settings = ModelManager.getInstance().getApplicationSettingModel();
        // Each setting is requested with true and followed by idle, so its answer is in the model
        // before the form is built.
        settings.getAppHiddenPersonalFields(true);
        AppRun.idle();
        settings.getAppRequiredPersonalFields(true);
        AppRun.idle();
        settings.getPasswordComplexity(true);
        AppRun.idle();

        List<InputFormConfiguration> form = InputFormConfigurationCreator.createRegisterConfigurations(settings,
                ModelManager.getInstance().getTextModel(), ModelManager.getInstance().getPersonalDataModel());
        InputFormConfiguration phone = null;
        InputFormConfiguration firstName = null;
        InputFormConfiguration password = null;
        InputFormConfiguration email = null;
        for (InputFormConfiguration field : form) {
            if (field.getType() == InputFormType.PHONE) phone = field;
            if (field.getType() == InputFormType.FIRST_NAME) firstName = field;
            if (field.getType() == InputFormType.PASSWORD) password = field;
            if (field.getType() == InputFormType.EMAIL) email = field;
        }
        // Phone is hidden by the server settings, so the form has no configuration for it.
        assertNull(phone);
        // First name is required: empty it has an error, and text padded with spaces still counts
        // as filled.
        assertNotNull(firstName.getError());
        firstName.setValue("  Clara ");
        assertNull(firstName.getError());
        password.setValue("Sicher2024x");
        assertNull(password.getError());
        // Letters only fail the complexity rule that Sicher2024x meets.
        password.setValue("nurbuchstaben");
        assertNotNull(password.getError());
        email.setValue("keine-adresse");
        assertEquals(text(TextKeys.ERROR_ERR_INVALID_EMAIL), email.getError());
    }

    @Test
    public void ssoRedirectIsParsedByStatusAndCard() {
        // SSOInformation is built from JSON with Gson, the way a server reply would be.
        SSOInformation sso = new com.google.gson.Gson().fromJson(
                "{\"ClientUrl\": \"https://idp.example/login\", \"RedirectUrl\": \"vpmocca://sso\"}", SSOInformation.class);
        Uri success = Uri.parse("vpmocca://sso?status=success&card=c-1");
        assertTrue(sso.isValidRedirect(success));
        assertTrue(sso.isSuccess(success));
        assertEquals("c-1", sso.getCardParam(success));
        // Scheme and status are matched regardless of case.
        assertTrue(sso.isPersonNotFound(Uri.parse("VPMOCCA://sso?status=PersonNotFound")));
        assertTrue(sso.isDuplicateEmail(Uri.parse("vpmocca://sso?status=duplicateemail")));
        // Another scheme and host is not a valid redirect, even with status success.
        assertFalse(sso.isValidRedirect(Uri.parse("https://other.example/sso?status=success")));
    }

    @Test
    public void healthWalkthroughCanBeSkipped() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        ((SettingsFragment) page(openSettings(main))).onHealthSettingViewClicked(null);
        AppRun.idle();
        // Skip on the health page moves to the activity level page, and skip there returns to
        // settings.
        click(main, R.id.btn_personal_data_view_item_skip);
        assertTrue(page(main) instanceof ActivityLevelFragment);
        click(main, R.id.btn_activity_level_view_item_skip);
        assertTrue(page(main) instanceof SettingsFragment);
    }
}
