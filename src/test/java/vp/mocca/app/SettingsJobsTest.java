/*
 * Runs the settings flows under Robolectric against a server that AppRun starts afresh for each
 * test. The SOAP bindings are then pointed at that server's address. Each test signs in through
 * settings, main and acceptTerms, and optionally account. It finds views by the text they show,
 * resolved from TextKeys in the current language, taps them, answers dialogs, and checks the
 * person data from PersonalDataModel or the server's mail log. The 4000dp-high screen qualifier
 * gives lists room to lay out their rows, so the text search can find entries far down.
 */
package vp.mocca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.CardInformation_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import com.selnera.webservice.SoapWebService;
import com.selnera.webservice.easywsdl.WSHttpBinding_ISelneraMobileService;
import com.selnera.webservice.easywsdl.WSHttpBinding_ISelneraTableRoutingService;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.activities.WizardActivity;
import vp.mocca.app.gui.fragments.AccountFragment;
import vp.mocca.app.gui.fragments.AccountsManagementFragment;
import vp.mocca.app.gui.fragments.AcoNetAccountFragment;
import vp.mocca.app.gui.fragments.AcoNetAccountInfoFragment;
import vp.mocca.app.gui.fragments.ActivateIDChargingFragment;
import vp.mocca.app.gui.fragments.AllergensFragment;
import vp.mocca.app.gui.fragments.ChangePINFragment;
import vp.mocca.app.gui.fragments.ContactFragment;
import vp.mocca.app.gui.fragments.ImpressumFragment;
import vp.mocca.app.gui.fragments.LanguageFragment;
import vp.mocca.app.gui.fragments.PINOverlayFragment;
import vp.mocca.app.gui.fragments.SettingsFragment;
import vp.mocca.app.gui.fragments.ShareAccountDetailsFragment;
import vp.mocca.app.model.LoginModel;

/**
 * The settings jobs from the app's start against the back-end stand-in, each after a
 * login as a user would go, then the validity, confirm and error branches they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class SettingsJobsTest {

    /**
     * The card id the registration link must carry as its cardId query parameter.
     */
    private static final String ANNA_CARD = "1912adda-a036-50fd-84e6-c386c034cd50";

    /**
     * Each job gets a stand-in of its own, fresh from its data (the jobs change persons). The
     * application of the test was created before, so its binding is pointed at this one.
     */
    @Before
    public void up() throws Exception {
        AppRun.startServer();
        // The base address comes from the system property that get also reads.
        pointAppAt(System.getProperty("mocca.service.url"));
    }

    @After
    public void down() {
        // Stopped after each test, so the next one starts with data the earlier tests have not
        // changed.
        AppRun.stopServer();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void hubListsItsGroupsAsTheSettingsAllow() {
        // Groups and entries are looked up by their text in the current language, so these checks
        // do not depend on which language is set.
        MainActivity main = settings("anna", "Geheim123");

        for (TextKeys group : new TextKeys[]{TextKeys.SETTINGS_IDCHARGING, TextKeys.SETTINGS_CARDS, TextKeys.SETTINGS_ACCOUNT,
                TextKeys.SETTINGS_HEALTH, TextKeys.SETTINGS_MORE}) {
            assertNotNull(group.toString(), find(main, t(group)));
        }
        // anna's customer group can switch to ID charging; the site has ACOnet, merging and a contact form
        assertNotNull(find(main, t(TextKeys.SETTINGS_ACTIVATE)));
        // The PIN entry must be missing for anna while the activate entry is present.
        assertNull(find(main, t(TextKeys.SETTINGS_CHANGEPIN)));
        assertNotNull(find(main, t(TextKeys.SETTINGS_IDPROVIDERACCOUNT)));
        assertNotNull(find(main, t(TextKeys.SETTINGS_ADDITIONALCARD)));
        assertNotNull(find(main, t(TextKeys.SETTINGS_CONTACT)));
        assertNotNull(find(main, "Anna Berger"));
    }

    @Test
    public void accountSavesEditedNameAndResendsTheActivationMail() throws Exception {
        MainActivity main = account("anna", "Geheim123");

        // The first-name field is found by its current text.
        EditText firstName = (EditText) find(main, "Anna");
        firstName.setText("Annika");
        tap(main, t(TextKeys.GENERAL_SAVE));

        // Saving returns to the settings list, which then shows the new full name.
        assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        assertNotNull(find(main, "Annika Berger"));

        // the app is left while the save runs: it is saved all the same
        main = account("anna", "Geheim123");
        ((EditText) find(main, "Annika")).setText("Anni");
        // press instead of tap, so no idle runs between the click and leaving the activity.
        press(find(main, t(TextKeys.GENERAL_SAVE)));
        AppRun.pauseAndResume(main);
        assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        assertNotNull(find(main, "Anni Berger"));

        // ben has not confirmed his address yet: the activation mail is sent again
        main = account("ben", "Passwort1");
        // The search is limited to the fragment's own view.
        tap(find(main.getCurrentFragment().getView(), t(TextKeys.GENERAL_EMAILCONFIRMATION)));
        assertTrue(shown(t(TextKeys.PERSONALDATA_MAILVERIFICATIONSENT)));
        // The server records sent mails, and its /mail path returns that record.
        assertTrue(get("/mail").contains("activation mail to ben.keller@example.com"));
    }

    @Test
    public void changedPasswordLogsIn() {
        MainActivity main = account("anna", "Geheim123");

        type(main, R.id.et_change_password_view_item_old_password, "Geheim123");
        type(main, R.id.et_change_password_view_item_new_password, "Neues1234x");
        type(main, R.id.et_change_password_view_item_repeat_password, "Neues1234x");
        tap(main, R.id.btn_change_password_view_item);
        assertEquals(t(TextKeys.SETTINGS_PASSWORDCHANGED), message());
        // The neutral button closes the success dialog; the new password must then work for a
        // fresh login.
        press(DialogInterface.BUTTON_NEUTRAL);

        assertNotNull(AppRun.login("anna", "Neues1234x"));
    }

    @Test
    public void lockingWarnsOfTheLastValidCardAndLocks() {
        MainActivity main = account("anna", "Geheim123");

        // anna's second card has expired, so her first one is the last valid card
        tap(row(main, "1000000002", R.id.btn_card_item_view_item_lock));
        assertEquals(t(TextKeys.SETTINGS_LOCKLASTCARD), message());
        press(DialogInterface.BUTTON_POSITIVE);

        CardInformation_DTO card = card(person(), "1000000002");
        // Both dates are formatted as yyyy-MM-dd in UTC, so only the day is compared and neither
        // the time of day nor the local zone matters: the locked card must be valid until
        // yesterday.
        Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        yesterday.add(Calendar.DATE, -1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(day.format(yesterday.getTime()), day.format(card.ValidUntil));
    }

    @Test
    public void shareShowsTheAccountDetailsAsQrCode() {
        MainActivity main = account("anna", "Geheim123");

        // The menu item is fired through the activity shadow.
        shadowOf(main).clickMenuItem(R.id.action_share_qr);
        AppRun.idle();

        assertTrue(main.getCurrentFragment() instanceof ShareAccountDetailsFragment);
        assertTrue(ModelManager.getInstance().getPersonalDataModel().getExportedVCard().contains("Berger"));
        assertNotNull(((ImageView) main.findViewById(R.id.iv_share_account_details_qr)).getDrawable());
    }

    @Test
    public void logoutFromTheAccountLeadsToTheWizard() {
        MainActivity main = account("anna", "Geheim123");

        tap(main, R.id.root_logout_view_item);
        assertEquals(t(TextKeys.SETTINGS_LOGOUTINFORMATION), message());
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(AppRun.front() instanceof WizardActivity);
    }

    @Test
    public void storedAccountsSwitchAndDelete() {
        MainActivity main = settings("anna", "Geheim123");
        // Anna's person id is kept, to check later that switching back restores it.
        String anna = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
        tap(main, t(TextKeys.SETTINGS_ACCOUNTMANAGEMENT));
        shadowOf(main).clickMenuItem(R.id.action_accounts_management_add);
        // idle returns the activity then in front, here the wizard for a new login.
        assertTrue(AppRun.idle() instanceof WizardActivity);

        main = main("ben", "Passwort1");
        main.onFragmentInteraction(AccountsManagementFragment.class);
        AppRun.idle();
        TextView first = main.findViewById(R.id.tv_account_edit_view_item_name);
        // findViewById returns the first row with that id, which must show the account signed in
        // last.
        assertEquals("Ben Keller", first.getText().toString());

        tap(main, "Anna Berger");
        // Tapping anna's row makes her the current person again.
        assertEquals(anna, ServiceProvider.getInstance().getLocalStorageService().getPersonId());
        assertEquals("anna", person().UserName);

        main.onFragmentInteraction(AccountsManagementFragment.class);
        AppRun.idle();
        tap(row(main, "Ben Keller", R.id.iv_account_edit_view_item_delete));
        assertEquals(t(TextKeys.SETTING_ACCOUNTMANAGEMENTREMOVEACCOUNT), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(find(main, "Ben Keller"));
        // After the delete only one person is stored locally.
        assertEquals(1, ServiceProvider.getInstance().getLocalStorageService().getPersonDetails().size());
    }

    @Test
    public void additionalCardMergesTheAccounts() {
        MainActivity main = settings("anna", "Geheim123");

        tap(main, t(TextKeys.SETTINGS_ADDITIONALCARD));
        assertTrue(AppRun.front() instanceof WizardActivity);
        // The tap marks the next login as a merge before the wizard opens.
        assertTrue(ModelManager.getInstance().getLoginModel().mergeAccountDesired());

        // The login waits for the add-account answer; afterwards the app is started and its terms
        // are accepted on the way.
        loginFor(LoginModel.IDENTIFIER_ADD_ACCOUNT, "ben", "Passwort1");
        acceptTerms(AppRun.start());
        // Both card numbers are now on the one current person.
        assertNotNull(card(person(), "1000000001"));
        assertNotNull(card(person(), "1000000011"));
    }

    @Test
    public void newCardStartsTheWizardWithANewPerson() {
        MainActivity main = settings("anna", "Geheim123");
        String anna = ServiceProvider.getInstance().getLocalStorageService().getPersonId();

        tap(main, t(TextKeys.SETTINGS_CARDNUMBER));

        assertTrue(AppRun.front() instanceof WizardActivity);
        // A new person id replaces anna's as soon as the wizard opens.
        assertNotEquals(anna, ServiceProvider.getInstance().getLocalStorageService().getPersonId());
    }

    @Test
    public void aconetRegistrationOpensTheSiteAndThenShowsTheAccount() throws Exception {
        MainActivity main = settings("anna", "Geheim123");

        tap(main, t(TextKeys.SETTINGS_IDPROVIDERACCOUNT));
        assertTrue(main.getCurrentFragment() instanceof AcoNetAccountFragment);
        tap(main, t(TextKeys.SETTINGS_IDPROVIDERREGISTER));

        // The last intent sent outside the app is the browser link.
        Intent intent = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("/aconet/register"));
        assertEquals(ANNA_CARD, intent.getData().getQueryParameter("cardId"));
        // The link is fetched from this JVM as a browser would fetch it, and the server must
        // answer 200.
        assertEquals(200, browse(intent.getDataString()));

        // After going back, the same entry now opens the info fragment, which shows the user name.
        main.onBackPressed();
        AppRun.idle();
        tap(main, t(TextKeys.SETTINGS_IDPROVIDERACCOUNT));
        assertTrue(main.getCurrentFragment() instanceof AcoNetAccountInfoFragment);
        assertNotNull(find(main, "anna"));
    }

    @Test
    public void changedPinIsTheOneAskedForCharging() {
        MainActivity main = settings("ben", "Passwort1");

        tap(main, t(TextKeys.SETTINGS_CHANGEPIN));
        assertTrue(main.getCurrentFragment() instanceof ChangePINFragment);
        // The new PIN is typed, then sent; the neutral button closes the success dialog.
        type(main, R.id.et_change_pin, "5678");
        tap(main, R.id.btn_change_pin);
        assertEquals(t(TextKeys.SETTINGS_PINCHANGED), message());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(main.getCurrentFragment() instanceof SettingsFragment);

        // the PIN asked before charging from the ID account now takes the new one
        main.onFragmentInteraction(PINOverlayFragment.class);
        AppRun.idle();
        type(main, R.id.et_pin_overlay_pin, "5678");
        tap(main, R.id.btn_pin_overlay_ok);
        assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
    }

    @Test
    public void idChargingActivatesAndDeactivates() {
        MainActivity main = settings("anna", "Geheim123");

        // After activation the customer group is 11; after deactivation it is 10 and the activate
        // entry is shown again.
        tap(main, t(TextKeys.SETTINGS_ACTIVATE));
        assertTrue(main.getCurrentFragment() instanceof ActivateIDChargingFragment);
        tap(main, R.id.btn_activate_id_charging);
        assertEquals(t(TextKeys.SETTINGS_IDCHARGINGSUCCESSFULACTIVATEDTEXT), message());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Integer.valueOf(11), person().CustomerGroupNumber);

        // Deactivation asks first; the success message is checked with shown, because the reload
        // that follows closes its dialog.
        tap(main, t(TextKeys.SETTINGS_DEACTIVATE));
        assertEquals(t(TextKeys.SETTINGS_IDCHARGINGDEACTIVATEDTEXT), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(t(TextKeys.SETTINGS_IDCHARGINGSUCCESSFULDEACTIVATEDTEXT)));
        assertEquals(Integer.valueOf(10), person().CustomerGroupNumber);
        refresh(main);
        assertNotNull(find(main, t(TextKeys.SETTINGS_ACTIVATE)));
    }

    @Test
    public void bonusParticipationSwitchesOffAfterTheConfirmAndOnAgain() {
        MainActivity main = settings("anna", "Geheim123");

        // The switch is the one in the row titled with the bonus text.
        Checkable bonusSwitch = (Checkable) row(main, t(TextKeys.SETTINGS_BONUSACTIVATION), R.id.sw_setting_switch_view_item_group_title);
        assertTrue(bonusSwitch.isChecked());
        tap((View) bonusSwitch);
        // The key's <br/> markers show as line breaks in the dialog, so they are replaced before
        // comparing.
        assertEquals(t(TextKeys.SETTINGS_WARNINGBONUSDISABLE).replace("<br/>", "\n"), message());
        press(DialogInterface.BUTTON_POSITIVE);

        // A refresh reloads the person, whose participation date is now null and whose switch is
        // off.
        refresh(main);
        assertNull(person().BonusSystemParticipationDate);
        bonusSwitch = (Checkable) row(main, t(TextKeys.SETTINGS_BONUSACTIVATION), R.id.sw_setting_switch_view_item_group_title);
        assertFalse(bonusSwitch.isChecked());

        // Switching back on needs no confirmation: a tap and a refresh set the date again.
        tap((View) bonusSwitch);
        refresh(main);
        assertNotNull(person().BonusSystemParticipationDate);
        assertTrue(((Checkable) row(main, t(TextKeys.SETTINGS_BONUSACTIVATION), R.id.sw_setting_switch_view_item_group_title)).isChecked());
    }

    @Test
    public void chosenAllergensAreSavedAndSeenAfterARestart() {
        MainActivity main = settings("anna", "Geheim123");

        tap(main, t(TextKeys.SETTINGS_ALLERGENTITLE));
        assertTrue(main.getCurrentFragment() instanceof AllergensFragment);
        // The chip is found by the text of the raw key ALLERGEN_C; it starts unchecked.
        Chip eggs = (Chip) find(main, t("ALLERGEN_C"));
        assertFalse(eggs.isChecked());
        eggs.performClick();
        tap(main, t(TextKeys.GENERAL_SAVE));
        assertEquals(t(TextKeys.SETTINGS_ALLERGENSUCCESSFULSAVED), message());
        press(DialogInterface.BUTTON_NEUTRAL);

        // The app is started anew, so the checked chips come from saved data, not from the old
        // views.
        main = (MainActivity) AppRun.start();
        main.onFragmentInteraction(AllergensFragment.class);
        AppRun.idle();
        assertTrue(((Chip) find(main, t("ALLERGEN_C"))).isChecked());
        // ALLERGEN_G is never tapped here, so it must already have been chosen before the test.
        assertTrue(((Chip) find(main, t("ALLERGEN_G"))).isChecked());
    }

    @Test
    public void healthDataIsDeletedAfterTheConfirm() {
        MainActivity main = settings("anna", "Geheim123");

        tap(main, t(TextKeys.SETTINGS_DELETEHEALTHDATA));
        assertEquals(t(TextKeys.SETTINGS_DELETEHEALTHDATAQUESTION), message());
        press(DialogInterface.BUTTON_POSITIVE);

        // The weight is cleared, the personal-data term is no longer accepted, and the delete
        // entry disappears.
        assertNull(person().Weight);
        assertFalse(ModelManager.getInstance().getTermsModel().hasPersonalDataTermAccepted());
        assertNull(find(main, t(TextKeys.SETTINGS_DELETEHEALTHDATA)));
    }

    @Test
    public void chosenLanguageChangesTextsAndIsSavedForThePerson() {
        MainActivity main = settings("anna", "Geheim123");
        // Picks whichever language is not the current one, so the switch happens from either
        // starting language.
        String other = "de".equals(ModelManager.getInstance().getTextModel().getCurrentLanguageShortName()) ? "English" : "Deutsch";

        tap(main, t(TextKeys.SETTINGS_LANGUAGE));
        assertTrue(main.getCurrentFragment() instanceof LanguageFragment);
        tap(main, other);

        assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        String shortName = "English".equals(other) ? "en" : "de";
        assertEquals(shortName, ModelManager.getInstance().getTextModel().getCurrentLanguageShortName());
        assertEquals(shortName, person().LastSelectedLanguageShortname);
        // The literal header text proves the shown texts changed, not only the stored setting.
        assertNotNull(find(main, "English".equals(other) ? "More" : "Mehr"));
    }

    @Test
    public void contactFormSendsTheMessage() throws Exception {
        MainActivity main = settings("anna", "Geheim123");

        tap(main, t(TextKeys.SETTINGS_CONTACT));
        assertTrue(main.getCurrentFragment() instanceof ContactFragment);
        // Selection 1 is the spinner's second recipient.
        assertTrue(((TextView) main.findViewById(R.id.tv_contact_additional_fields)).getText().toString().contains("+49 89 123450"));
        ((Spinner) main.findViewById(R.id.spinner_contact_recipient)).setSelection(1);
        type(main, R.id.et_contact_subject, "Mittagessen");
        type(main, R.id.et_contact_message, "Bitte mehr Salat.");
        tap(main, R.id.btn_contact_send);

        assertEquals(t(TextKeys.CONTACT_MESSAGESENT), message());
        // The server's mail record must show the chosen recipient, the subject, the message and
        // anna's reply address.
        assertTrue(get("/mail").contains("message to Technischer Support: Mittagessen / Bitte mehr Salat. (reply anna.berger@example.com)"));
    }

    @Test
    public void imprintShowsTheOperator() {
        MainActivity main = settings("anna", "Geheim123");

        tap(main, t(TextKeys.SETTINGS_IMPRINT));

        assertTrue(main.getCurrentFragment() instanceof ImpressumFragment);
        assertTrue(((TextView) main.findViewById(R.id.tv_impressum_text)).getText().toString().contains("Kantine Nord GmbH"));
    }

    @Test
    public void weatherAndAssistantTogglesAreStored() {
        MainActivity main = settings("anna", "Geheim123");
        // Both flags are read before the taps, and each must then be the opposite.
        boolean weather = ServiceProvider.getInstance().getLocalStorageService().isWeatherForecastEnabled();
        boolean assistant = ServiceProvider.getInstance().getLocalStorageService().isAssistantEnabled();

        tap(row(main, t(TextKeys.SETTINGS_WEATHERFORECASTTITLE), R.id.sw_setting_switch_view_item_group_title));
        tap(row(main, t(TextKeys.SETTINGS_ASSISTANT), R.id.sw_setting_switch_view_item_group_title));

        assertEquals(!weather, ServiceProvider.getInstance().getLocalStorageService().isWeatherForecastEnabled());
        assertEquals(!assistant, ServiceProvider.getInstance().getLocalStorageService().isAssistantEnabled());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void validity_invalidEmailDisablesSave_emptyPinIsNotSent_contactNeedsSubjectAndMessage() throws Exception {
        MainActivity main = account("anna", "Geheim123");
        EditText email = main.findViewById(R.id.et_input_form_email_validation_view_item);
        assertEquals("anna.berger@example.com", email.getText().toString());
        // An address without a domain must disable save.
        email.setText("anna.berger");
        AppRun.idle();
        assertFalse(((View) find(main, t(TextKeys.GENERAL_SAVE))).isEnabled());

        main = settings("ben", "Passwort1");
        tap(main, t(TextKeys.SETTINGS_CHANGEPIN));
        // An empty PIN is answered with the invalid-input dialog, and the PIN page stays open.
        tap(main, R.id.btn_change_pin);
        assertEquals(t(TextKeys.ERROR_INVALIDINPUT), message());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(main.getCurrentFragment() instanceof ChangePINFragment);

        main.onFragmentInteraction(ContactFragment.class);
        AppRun.idle();
        View send = main.findViewById(R.id.btn_contact_send);
        // The subject alone leaves send disabled; the message as well enables it.
        type(main, R.id.et_contact_subject, "Frage");
        assertFalse(send.isEnabled());
        type(main, R.id.et_contact_message, "Wann gibt es Suppe?");
        assertTrue(send.isEnabled());
    }

    @Test
    public void confirm_cancelKeepsCardHealthDataAndIdCharging() {
        MainActivity main = account("anna", "Geheim123");
        tap(row(main, "1000000001", R.id.btn_card_item_view_item_lock));
        // Cancel keeps the lock button usable and the card valid beyond now.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(row(main, "1000000001", R.id.btn_card_item_view_item_lock).isEnabled());
        assertTrue(card(person(), "1000000001").ValidUntil.after(new java.util.Date()));

        main.onBackPressed();
        AppRun.idle();
        tap(main, t(TextKeys.SETTINGS_DELETEHEALTHDATA));
        // Cancelling the delete leaves the weight on the reloaded person.
        press(DialogInterface.BUTTON_NEGATIVE);
        refresh(main);
        assertNotNull(person().Weight);

        main = settings("ben", "Passwort1");
        tap(main, t(TextKeys.SETTINGS_DEACTIVATE));
        // ben stays in group 11 when the deactivation is cancelled.
        press(DialogInterface.BUTTON_NEGATIVE);
        refresh(main);
        assertEquals(Integer.valueOf(11), person().CustomerGroupNumber);
    }

    @Test
    public void errors_samePasswordPinRejectedAndBadReplyAddress() throws Exception {
        MainActivity main = account("anna", "Geheim123");
        type(main, R.id.et_change_password_view_item_old_password, "Geheim123");
        type(main, R.id.et_change_password_view_item_new_password, "Geheim123");
        type(main, R.id.et_change_password_view_item_repeat_password, "Geheim123");
        tap(main, R.id.btn_change_password_view_item);
        // shown, because the dialog may already be closed by the time of the check.
        assertTrue(shown(t(TextKeys.ERROR_NEWPASSWORDMUSTBEDIFFERENTFROMOLDPASSWORD)));

        main = settings("ben", "Passwort1");
        tap(main, t(TextKeys.SETTINGS_CHANGEPIN));
        // The short PIN goes to the server, and the failed-change dialog comes back.
        type(main, R.id.et_change_pin, "12");
        tap(main, R.id.btn_change_pin);
        assertEquals(t(TextKeys.ERROR_IDCHARGINGCHANGEPINFAILED), message());
        press(DialogInterface.BUTTON_NEUTRAL);

        main.onFragmentInteraction(ContactFragment.class);
        AppRun.idle();
        type(main, R.id.et_contact_subject, "Frage");
        type(main, R.id.et_contact_message, "Wann gibt es Suppe?");
        // A reply address without a domain means the message is not sent.
        type(main, R.id.et_contact_email, "ben.keller");
        tap(main, R.id.btn_contact_send);
        assertEquals(t(TextKeys.ERROR_MESSAGENOTSENT), message());
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity settings(String user, String password) {
        MainActivity main = main(user, password);
        // Opens the settings fragment directly through the activity and waits until it is the
        // current fragment.
        main.onFragmentInteraction(SettingsFragment.class, false);
        AppRun.idle();
        assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        return main;
    }

    /** Signs in and starts the app; terms of use not yet accepted (ben) are accepted on the way. */
    private static MainActivity main(String user, String password) {
        return acceptTerms(AppRun.loginAndStart(user, password));
    }

    /**
     * If the wizard is in front, the disclaimer is ticked and continued, and idle returns the new
     * front activity. Any front activity other than MainActivity makes the cast fail.
     */
    private static MainActivity acceptTerms(Activity front) {
        if (front instanceof WizardActivity) {
            ((CheckBox) front.findViewById(R.id.cbx_legal_disclaimer_agree)).setChecked(true);
            front.findViewById(R.id.btn_legal_disclaimer_continue).performClick();
            front = AppRun.idle();
        }
        return (MainActivity) front;
    }

    private static MainActivity account(String user, String password) {
        MainActivity main = settings(user, password);
        // The account page is opened through the row showing the person's first and last name from
        // the address data.
        tap(main, person().AddressDto.Person_FirstName + " " + person().AddressDto.Person_LastName);
        assertTrue(main.getCurrentFragment() instanceof AccountFragment);
        return main;
    }

    private static void pointAppAt(String base) {
        // Both bindings of the shared SoapWebService, the mobile one and the table-routing one,
        // get endpoints under the given base.
        SoapWebService.getInstance().setMobileService(new WSHttpBinding_ISelneraMobileService(base + "/appservice/appservice.svc/basicenc"));
        SoapWebService.getInstance().setTableRoutingService(new WSHttpBinding_ISelneraTableRoutingService(base + "/appservice/appservice.svc/wstrs"));
    }

    /** Signs in through the login model (as the wizard's login page does) and waits for the given answer. */
    private static void loginFor(String identifier, String user, String password) {
        LoginModel login = ModelManager.getInstance().getLoginModel();
        final boolean[] done = {false};
        // Sets the flag only for a notification carrying the awaited identifier; other
        // notifications from the model are ignored.
        java.util.Observer observer = (model, argument) -> {
            if (identifier.equals(((vp.mocca.app.model.observer.NotifyArgument) argument).getIdentifier())) {
                done[0] = true;
            }
        };
        login.addObserver(observer);
        login.login(user, password, AppRun.RESTAURANT);
        // At most 100 idle rounds, stopping as soon as the answer arrives.
        for (int i = 0; i < 100 && !done[0]; i++) {
            AppRun.idle();
        }
        // Removed before the assertion, so the observer does not stay on the shared model when the
        // wait fails.
        login.deleteObserver(observer);
        assertTrue(done[0]);
    }

    private static PersonInformation_DTO person() {
        // Read on every call, so checks after a refresh see the data the model holds at that
        // moment.
        return ModelManager.getInstance().getPersonalDataModel().getPersonInformation();
    }

    private static CardInformation_DTO card(PersonInformation_DTO person, String number) {
        // Linear search by card number; null if no card matches, which callers check with
        // assertNotNull.
        for (CardInformation_DTO card : person.Cards) {
            if (number.equals(card.CardNumber)) {
                return card;
            }
        }
        return null;
    }

    private static String t(TextKeys key) {
        return t(key.toString());
    }

    private static String t(String key) {
        // Resolves the key in the language currently set, which is what the views show.
        return ModelManager.getInstance().getTextModel().getDynamicText(key);
    }

    /** Pulls the settings list down, which reloads it from the server, and sees the reload end. */
    private static void refresh(MainActivity main) {
        SwipeRefreshLayout layout = main.findViewById(R.id.fragment_settings_slr);
        AppRun.pullToRefresh(layout);
        // pullToRefresh has to end with the layout no longer refreshing, or the reload is taken as
        // unfinished.
        assertFalse("settings still loading", layout.isRefreshing());
    }

    /** The shown view with this text, or null. */
    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // A view that is GONE or INVISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth-first in child order; the first view whose whole text equals the given text wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the id in the list row (or settings row) that shows the text. */
    private static View row(Activity activity, String text, int id) {
        // Walks up from the text view, searching each ancestor's subtree for the id. The nearest
        // ancestor holding one wins, so a control in the same row is found before one in another
        // row. The test fails at the top of the tree.
        View view = find(activity, text);
        assertNotNull(text, view);
        while (view.getParent() instanceof View) {
            view = (View) view.getParent();
            View found = view.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id + " beside " + text);
    }

    private static void tap(Activity activity, String text) {
        View view = find(activity, text);
        assertNotNull(text, view);
        tap(view);
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        tap(view);
    }

    /** Clicks the view, or the nearest of its parents that takes clicks, then lets the app work. */
    private static void tap(View view) {
        press(view);
        AppRun.idle();
    }

    private static void press(View view) {
        // Climbs to the nearest ancestor with a click listener; if none has one, the top view is
        // clicked and the assertion fails.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // The idle lets the work a text change posts run before the next step.
        AppRun.idle();
    }

    private static Dialog dialog() {
        // The latest dialog must exist and still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        return dialog;
    }

    private static String message() {
        // Reads the standard message view of the dialog.
        TextView message = dialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Whether a dialog with the message was shown (the settings' reload closes its dialog). */
    private static boolean shown(String text) {
        // Goes through every dialog shown during the test, including closed ones, matching the
        // message text exactly.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && text.equals(message.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        AppRun.idle();
    }

    /** What the browser would get from the address. */
    private static int browse(String address) throws Exception {
        // A plain HTTP request from this JVM that returns only the status code.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    private static String get(String path) throws Exception {
        // Fetches a path under the same base address the app was pointed at.
        return AppRun.fetch(System.getProperty("mocca.service.url") + path);
    }
}
