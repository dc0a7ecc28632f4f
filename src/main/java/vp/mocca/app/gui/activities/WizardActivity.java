/*
 * Hosts the wizard's fragments and answers their listener callbacks by switching pages or by
 * starting a login on the LoginModel. Each login starter shows a waiting dialog only when the
 * model returns true. The outcome arrives through update, which the activity receives only while
 * resumed, because it subscribes in onResume and unsubscribes in onPause. SSO redirects come in as
 * a string extra, both on creation and through onNewIntent, and are checked and parsed before the
 * SSO card login runs. The action bar follows the visible page through the fragment-attach hooks.
 */
package vp.mocca.app.gui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.fragments.IFragmentInteractionListener;
import vp.mocca.app.gui.fragments.LoginFragment;
import vp.mocca.app.gui.fragments.LoginSelectionFragment;
import vp.mocca.app.gui.fragments.RegistrationFragment;
import vp.mocca.app.gui.fragments.TermsOfUseFragment;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.LoginModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.CodeScannerHelper;
import vp.mocca.app.util.IntentHelper;

/**
 * The sign-in wizard: choosing the restaurant and how to sign in, the login (user name and
 * password, card scan, SSO, guest), the registration and the terms of use. It starts on the page
 * of the int extra "extra_wizard_page_index" (a WizardFragments ordinal; -1 for the first page).
 * A successful login restarts the app at the splash screen, which loads the person's restaurant
 * and goes on to the main screen (or back here to the terms of use).
 */
public class WizardActivity extends BaseActivity implements
        LoginSelectionFragment.LoginSelectionListener,
        LoginFragment.LoginFragmentListener,
        RegistrationFragment.RegistrationFragmentListener,
        TermsOfUseFragment.TermsOfUseListener,
        IFragmentInteractionListener,
        Observer {

    /**
     * Same key that SplashActivity writes; onCreate reads it with -1 as the default.
     */
    private static final String EXTRA_WIZARD_PAGE_INDEX = "extra_wizard_page_index";
    /**
     * Same key that SplashActivity uses to pass the redirect URI on.
     */
    private static final String EXTRA_ADDITIONAL_DATA = "AdditionalData";

    /**
     * The wizard's pages.
     */
    public enum WizardFragments {
        /**
         * The order matters because the page-index extra is an ordinal: 0 opens LoginSelection and
         * 3 opens TermsOfUse, so reordering these constants changes which page an index opens.
         */
        LoginSelection(LoginSelectionFragment.class),
        Login(LoginFragment.class),
        Registration(RegistrationFragment.class),
        TermsOfUse(TermsOfUseFragment.class);

        private final Class<? extends Fragment> mFragmentClass;

        WizardFragments(Class<? extends Fragment> fragmentClass) {
            mFragmentClass = fragmentClass;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return mFragmentClass;
        }
    }

    private LoginModel mLoginModel;
    private TextModel mTextModel;
    private ApplicationSettingModel mApplicationSettingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        // Taken from the ModelManager singleton, so its setUp must have run before this activity
        // is created; otherwise these fields are null and their first use throws.
        mLoginModel = ModelManager.getInstance().getLoginModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        updateHeaderColors();
        // The up arrow appears only while the back stack holds more than one entry, that is, when
        // there is a page below the current one.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> getSupportActionBar()
                .setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 1));

        // Only on a fresh start; after recreation the fragment manager restores the page that was
        // shown.
        if (savedInstanceState == null) {
            int pageIndex = getIntent().getIntExtra(EXTRA_WIZARD_PAGE_INDEX, -1);
            // Any index outside 0..3, including the -1 default, falls back to LoginSelection. For
            // example, 3 opens TermsOfUse and 7 opens LoginSelection.
            WizardFragments page = pageIndex >= 0 && pageIndex < WizardFragments.values().length
                    ? WizardFragments.values()[pageIndex] : WizardFragments.LoginSelection;
            switchFragment(page.getFragmentClass(), true);
        }

        // Runs on every create, including after recreation, so a redirect in the launching intent
        // is checked again when the activity is rebuilt.
        handleRedirect(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is not replaced here, so a later recreation still sees the original launch
        // intent rather than this one.
        handleRedirect(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed only while in the foreground; a LoginModel notification sent while this
        // activity is paused does not reach it.
        mLoginModel.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoginModel.deleteObserver(this);
    }

    /* ----- pages ----- */

    @Override
    public void onLoginClicked() {
        switchFragment(LoginFragment.class);
    }

    @Override
    public void onRegisterClicked() {
        switchFragment(RegistrationFragment.class);
    }

    @Override
    public void onLoginAsGuestClicked() {
        // The waiting dialog opens only when the model returns true; update closes it once the
        // outcome is known.
        if (mLoginModel.loginAsGuest(getRestaurantId())) {
            DialogController.getInstance().showWaitingDialog(this);
        }
    }

    /**
     * Registration does not sign in: the new person logs in with the data just entered.
     */
    @Override
    public void onRegisterSuccess() {
        // popLastFragment runs before the switch, so the login page takes the place of the
        // registration page.
        popLastFragment();
        switchFragment(LoginFragment.class);
    }

    @Override
    public void onTermsOfUseAccepted() {
        switchToMainActivity(true);
    }

    @Override
    public void onFragmentInteraction(Class fragmentClass) {
        switchFragment(fragmentClass);
    }

    @Override
    public void onFragmentInteraction(Class fragmentClass, boolean replacePrevious) {
        switchFragment(fragmentClass, replacePrevious);
    }

    @Override
    public void onFragmentInteraction(Class fragmentClass, boolean animation, boolean replacePrevious) {
        switchFragment(fragmentClass, animation, replacePrevious);
    }

    /* ----- login ----- */

    @Override
    public void onLoginClicked(String email, String password) {
        // Same pattern as the guest login: the dialog opens only on true, and the outcome comes
        // through update.
        if (mLoginModel.login(email, password, getRestaurantId())) {
            DialogController.getInstance().showWaitingDialog(this);
        }
    }

    @Override
    public void onSSOButtonClicked() {
        showSSOView(mApplicationSettingModel.getSSOInformation());
    }

    @Override
    public void onScanButtonClicked() {
        CodeScannerHelper.showScannerView(this);
    }

    /**
     * The scanned card logs in; a cancelled scan does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that the scanner did not start, so
        // those results go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled scan gives a result with null contents, so it neither starts a login nor
        // reaches the superclass.
        if (result.getContents() != null && mLoginModel.loginByCardId(result.getContents(), getRestaurantId())) {
            DialogController.getInstance().showWaitingDialog(this);
        }
    }

    /**
     * The identity provider's redirect reaches the app through the splash screen, which hands its
     * URI on as AdditionalData.
     */
    private void handleRedirect(Intent intent) {
        // getStringExtra returns null when the extra is absent; the value is passed to
        // isAuthServiceIntent as it is.
        String data = intent.getStringExtra(EXTRA_ADDITIONAL_DATA);
        if (!IntentHelper.isAuthServiceIntent(data)) {
            return;
        }
        // On success the card parameter from the redirect starts the SSO card login. On failure
        // the reason is used as a text key and shown translated.
        handleSSORedirect(Uri.parse(data), mApplicationSettingModel.getSSOInformation(), new SSOListener() {
            @Override
            public void onSuccess(String cardParam) {
                if (mLoginModel.loginBySSOCardId(cardParam, getRestaurantId())) {
                    DialogController.getInstance().showWaitingDialog(WizardActivity.this);
                }
            }

            @Override
            public void onFailure(String reason) {
                showError(mTextModel.getDynamicText(reason));
            }
        });
    }

    private String getRestaurantId() {
        // Read anew on each login, so the restaurant stored locally at that moment is used.
        return ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
    }

    /**
     * A login of any kind that succeeded restarts the app's start for the person; a failed one is
     * shown here unless the login page shows it itself.
     */
    @Override
    public void update(Observable observable, Object arg) {
        // Observable passes arbitrary objects; only a NotifyArgument carries the identifier and
        // error state needed below.
        if (!(arg instanceof NotifyArgument)) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        final String identifier = notifyArgument.getIdentifier();
        // Identifiers are compared by reference (!=), so a match needs the very constant objects
        // from LoginModel, not just equal strings. Any other identifier is ignored.
        if (identifier != LoginModel.IDENTIFIER_LOGIN && identifier != LoginModel.IDENTIFIER_LOGIN_CARD
                && identifier != LoginModel.IDENTIFIER_ADD_ACCOUNT) {
            return;
        }
        // Observers may be notified on a background thread, so the dialog and navigation work is
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the waiting dialog closes and the app restarts from the splash
                // screen.
                if (!notifyArgument.isErrorOccurred()) {
                    DialogController.getInstance().closeDialog();
                    switchToSplashActivity();
                } else if (identifier != LoginModel.IDENTIFIER_LOGIN || !(getCurrentFragment() instanceof LoginFragment)) {
                    DialogController.getInstance().closeDialog();
                    showError(notifyArgument.getErrorMessage());
                }
            }
        });
    }

    private void showError(String message) {
        // No follow-up action runs when the user answers this dialog.
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do
            }
        }, this);
    }

    /* ----- navigation ----- */

    @Override
    public void onBackPressed() {
        // The first page of the wizard has nothing below it: back leaves the wizard.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly as back, including finishing on the first page; returning true marks
        // the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    int getFragmentContainerId() {
        return R.id.fragment_placeholder;
    }

    @Override
    protected void onFragmentAttached(Class fragmentClass) {
        // Forward switches and back presses both end in updateActionBar, which keeps the title and
        // visibility in step with the page that is shown.
        updateActionBar(fragmentClass);
    }

    @Override
    protected void onBeforeFragmentAttached(Class fragmentClass) {
        // Closes the keyboard before the next page appears, for example after a password was
        // typed.
        hideKeyboard();
    }

    @Override
    protected void onFragmentAttachedByBackpress(Class fragmentClass) {
        updateActionBar(fragmentClass);
    }

    /**
     * The selection page is shown full screen; the other pages have a title (and, when there is a
     * page below them, the up arrow: see onCreate).
     */
    private void updateActionBar(Class fragmentClass) {
        ActionBar actionBar = getSupportActionBar();
        // Null when no action bar is available; the method then leaves the bar untouched.
        if (actionBar == null) {
            return;
        }
        if (fragmentClass == LoginSelectionFragment.class) {
            actionBar.hide();
            return;
        }
        actionBar.show();
        if (fragmentClass == LoginFragment.class) {
            actionBar.setTitle(mTextModel.getDynamicText(TextKeys.GENERAL_LOGIN.toString()));
        } else if (fragmentClass == RegistrationFragment.class) {
            actionBar.setTitle(mTextModel.getDynamicText(TextKeys.GENERAL_SIGNUP.toString()));
        } else {
            // TermsOfUse and any other page get an empty title, so the previous page's title is
            // not kept.
            actionBar.setTitle("");
        }
    }
}
