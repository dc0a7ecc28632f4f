/*
 * Shared base for the app's activities: it swaps fragments in one container, tells overlays apart
 * from other fragments, and routes logout, SSO redirects, order changes and language changes to
 * the app's models and services. Fragments are tagged and named in the back stack by class name,
 * which lets the lookup helpers map back-stack entries back to fragments. Overlays are added on
 * top, while other fragments replace the current one. Subclasses supply the container id and three
 * hooks that hear of fragments before attach, on attach and after a back press.
 */
package vp.mocca.app.gui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.PersonDetail;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.easywsdl.Language_DTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.fragments.AssistantOverlayFragment;
import vp.mocca.app.gui.fragments.CashpointOverlayFragment;
import vp.mocca.app.gui.fragments.DishtrackerOverlayFragment;
import vp.mocca.app.gui.fragments.FeedbackOverlayFragment;
import vp.mocca.app.gui.fragments.ILockableView;
import vp.mocca.app.gui.fragments.ModuleFragment;
import vp.mocca.app.gui.fragments.NewsFeedOverlayFragment;
import vp.mocca.app.gui.fragments.OrderFragment;
import vp.mocca.app.gui.fragments.OrderOverlayFragment;
import vp.mocca.app.gui.fragments.PDFOverlayFragment;
import vp.mocca.app.gui.fragments.SplashFragment;
import vp.mocca.app.model.OrderModel;
import vp.mocca.app.model.StartModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.AppStateHelper;
import vp.mocca.app.util.ConnectivityHelper;
import vp.mocca.app.util.FragmentHelper;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.idp.SSOInformation;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Fragment helper
     */
    protected void switchFragment(Class fragmentClass) {
        // Same as passing false for both flags: a plain replace that keeps the existing back
        // stack.
        switchFragment(fragmentClass, false);
    }

    protected void switchFragment(Class fragmentClass, boolean cleanBackStackIfNeeded) {
        switchFragment(fragmentClass, cleanBackStackIfNeeded, false);
    }

    /**
     * Resolves the class to an instance through FragmentHelper and does nothing if none comes
     * back. An overlay is added above the current fragment, which stays beneath it; any other
     * fragment replaces the current one, after an optional back-stack clear. Both tag and
     * back-stack name are the class name, which getBackstackFragments relies on. Exceptions are
     * only logged, so callers are never told a switch failed.
     */
    protected void switchFragment(Class fragmentClass, boolean cleanBackStackIfNeeded, boolean isOverlay) {
        try {

            Fragment fragment = FragmentHelper.getFragmentForClass(fragmentClass);

            if (fragment != null) {
                //notify subclasses before the fragment is attached
                onBeforeFragmentAttached(fragmentClass);

                //add fragment to the fragmentManager
                if (isOverlay) {
                    getSupportFragmentManager().beginTransaction()
                            .add(getFragmentContainerId(), fragment, fragment.getClass().getName())
                            .addToBackStack(fragment.getClass().getName())
                            .commitAllowingStateLoss();
                } else {

                    if (cleanBackStackIfNeeded) {
                        // The clear completes before the replace is committed, so the new fragment
                        // ends up as the only back-stack entry.
                        clearBackStack();
                    }

                    getSupportFragmentManager().beginTransaction()
                            .replace(getFragmentContainerId(), fragment, fragment.getClass().getName())
                            .addToBackStack(fragment.getClass().getName())
                            .commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("activity not resumed, skip switching fragment", e.getMessage());
        }
    }

    /**
     * Id of the view that holds every fragment this class adds or replaces; getCurrentFragment
     * reads from it too.
     */
    abstract int getFragmentContainerId();

    /**
     * Activity life-cycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the splash activity to re-initialise and finishes this one; finish() returns
        // normally, so a subclass onCreate still continues after super.onCreate.
        if (!AppStateHelper.getInstance().isAppInitialized()) {
            ServiceProvider.getInstance().getLoggerService().logDebug("App data not loaded, re-init app");
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Fragment helper methods
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Passes only the class on to the subclass hook, for every attached fragment, overlays
        // included.
        onFragmentAttached(fragment.getClass());
    }

    //returns current on screen visible fragment
    public Fragment getCurrentFragment() {
        // The fragment most recently placed in the container, so the top overlay when one is
        // showing.
        return getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }

    //returns the fragment which is behind the actual shown fragment
    protected Fragment getUnderlyingFragment() {
        // Returns the second-to-last entry of the fragment list: with fragments [A, B, C] the
        // index is 3 - 2 = 1, giving B; fewer than two fragments gives null.
        int backstackOverlayModuleSize = 2;

        if (getSupportFragmentManager() != null
                && getSupportFragmentManager().getFragments().size() >= backstackOverlayModuleSize) {

            int lastIndex = getSupportFragmentManager().getFragments().size() - backstackOverlayModuleSize;
            return getSupportFragmentManager().getFragments().get(lastIndex);
        } else {
            return null;
        }
    }

    protected Fragment getLatestNonOverlayFragment() {
        if (getSupportFragmentManager() != null) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

            //iterate over all fragments
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);

                if (!isOverlayFragment(fragment.getClass())) {
                    return fragment;
                }
            }
        }

        return null;
    }

    protected ModuleFragment getLatestModuleFragment() {
        // copy back-stack fragments into a new list
        List<Fragment> backstackFragments = new ArrayList<>();
        // Scans a copy of the back-stack list, newest last, and returns the most recent
        // ModuleFragment or null.
        backstackFragments.addAll(getBackstackFragments());

        //iterate over all fragments
        for (int i = backstackFragments.size() - 1; i >= 0; i--) {
            Fragment fragment = backstackFragments.get(i);

            if (fragment instanceof ModuleFragment)
                return (ModuleFragment) fragment;
        }

        return null;
    }

    protected List<Fragment> getBackstackFragments() {
        List<Fragment> fragmentList = new ArrayList<>();

        if (getSupportFragmentManager() != null) {

            //add all fragments of the back-stack to a list
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                String tag = getSupportFragmentManager().getBackStackEntryAt(i).getName();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    fragmentList.add(fragment);
                }
            }
        }

        return fragmentList;
    }

    /**
     * Called with the class of every fragment that attaches.
     */
    protected abstract void onFragmentAttached(Class fragmentClass);

    /**
     * Called by switchFragment before its transaction, only when a fragment instance was obtained.
     */
    protected abstract void onBeforeFragmentAttached(Class fragmentClass);

    /**
     * Called after a back press with the class of the fragment then in the container.
     */
    protected abstract void onFragmentAttachedByBackpress(Class fragmentClass);

    protected void clearBackStack() {
        if (getSupportFragmentManager() != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the immediate
            // variant finishes before returning.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected void popLastFragment() {
        // Pops only the newest entry, synchronously; an empty back stack leaves nothing to pop.
        if (getSupportFragmentManager() != null)
            getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Design helper
     */
    protected void updateHeaderColors() {
        try {
            Window window = getWindow();
            // The flag lets the window draw the status bar background with the branding colour set
            // next; failures are logged, not thrown.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ModelManager.getInstance().getBrandingModel().getToolbarColorDark());
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting system bar colors", e.getMessage());
        }
    }

    /**
     * Back button helper
     */
    @Override
    public void onBackPressed() {
        // Default handling runs first, so the fragment read afterwards is the one now in the
        // container; an empty container skips the hook.
        super.onBackPressed();

        //since we override the back button we need give each child the possibility to handle it.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            onFragmentAttachedByBackpress(fragment.getClass());
        }
    }

    protected void hideKeyboard() {
        KeyboardHelper.closeKeyboard(this);
    }

    protected boolean isOverlayFragment(Class fragment) {
        // Exact class matches against seven overlay types; a subclass of an overlay fragment does
        // not count, and null is never an overlay.
        return fragment != null && (isAssistantOverlay(fragment) || isFeedbackOverlay(fragment) || isPDFOverlay(fragment) || isNewsFeedOverlay(fragment) || isCashpointOverlay(fragment) || isDishtrackerOverlay(fragment) || isOrderOverlay(fragment));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // Only the first touch of a gesture is checked. If the current ILockableView fragment
        // refuses the point, returning true consumes the event so no view receives it. Coordinates
        // are truncated, so (10.7, 4.2) is checked as (10, 4).
        if (action == MotionEvent.ACTION_DOWN) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof ILockableView) {
                boolean handledEvent = ((ILockableView) fragment).isTouchEventAllowed((int) ev.getX(), (int) ev.getY());
                if (!handledEvent)
                    return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isAssistantOverlay(Class fragment) {
        // Class equality, so only this exact class matches; the helpers below follow the same
        // rule.
        return fragment != null && fragment.equals(AssistantOverlayFragment.class);
    }

    protected boolean isNewsFeedOverlay(Class fragment) {
        return fragment != null && fragment.equals(NewsFeedOverlayFragment.class);
    }

    protected boolean isFeedbackOverlay(Class fragment) {
        return fragment != null && fragment.equals(FeedbackOverlayFragment.class);
    }

    protected boolean isPDFOverlay(Class fragment) {
        return fragment != null && fragment.equals(PDFOverlayFragment.class);
    }

    protected boolean isCashpointOverlay(Class fragment) {
        return fragment != null && fragment.equals(CashpointOverlayFragment.class);
    }

    protected boolean isOrderOverlay(Class fragment) {
        return fragment != null && fragment.equals(OrderOverlayFragment.class);
    }

    protected boolean isDishtrackerOverlay(Class fragment) {
        return fragment != null && fragment.equals(DishtrackerOverlayFragment.class);
    }

    /* ----- START LOGOUT ----- */
    protected void handleNoValidCard() {
        handleLogout(StartModel.LogoutReason.NO_VALID_CARD);
    }

    protected void handleNoRestaurant() {
        handleLogout(StartModel.LogoutReason.NO_RESTAURANT);
    }

    public void handleManualLogout() {
        handleLogout(StartModel.LogoutReason.MANUAL_LOGOUT);
    }

    /**
     * Nothing happens without a text model. A manual logout resets the restaurant colour and logs
     * out at once; other reasons log out only when the info dialog's listener fires. An expired
     * card picks the select-account text if any account is stored, a missing restaurant only if
     * more than one is stored. With one stored account, NO_VALID_CARD shows
     * ERROR_CARDEXPIREDSELECTACCOUNT but NO_RESTAURANT shows ERROR_NORESTAURANT.
     */
    private void handleLogout(final StartModel.LogoutReason reason) {
        TextModel textModel = ModelManager.getInstance().getTextModel();
        if (textModel != null) {

            if (reason.equals(StartModel.LogoutReason.MANUAL_LOGOUT)) {
                ColorManager.getInstance().changeRestaurantColor(Integer.MIN_VALUE);
                performLogout(reason);
            } else {

                List<PersonDetail> accounts = ServiceProvider.getInstance().getLocalStorageService().getPersonDetails();

                String infoText = textModel.getDynamicText(TextKeys.ERROR_ERR_OTHER.toString());
                if (reason.equals(StartModel.LogoutReason.NO_VALID_CARD)) {
                    infoText = textModel.getDynamicText(TextKeys.ERROR_CARDEXPIRED.toString());
                    if (accounts.size() > 0) {
                        infoText = textModel.getDynamicText(TextKeys.ERROR_CARDEXPIREDSELECTACCOUNT.toString());
                    }
                } else if (reason.equals(StartModel.LogoutReason.NO_RESTAURANT)) {
                    infoText = textModel.getDynamicText(TextKeys.ERROR_NORESTAURANT.toString());
                    if (accounts.size() > 1) {
                        infoText = textModel.getDynamicText(TextKeys.ERROR_NORESTAURANTSELECTACCOUNT.toString());
                    }
                }

                DialogController.getInstance().showInfoDialog(infoText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performLogout(reason);
                    }
                }, this);
            }
        }
    }

    /**
     * Stops scanning, removes the stored person for the current id, sets the logout reason and
     * clears personal data before starting splash, so the reason is already in place when splash
     * starts.
     */
    private void performLogout(StartModel.LogoutReason logoutReason) {
        //stop background scanner service
        ServiceProvider.getInstance().getBleService().stopScanBackground();

        //remove person information from local storage
        ILocalStorageService localStorageService = ServiceProvider.getInstance().getLocalStorageService();
        localStorageService.removePerson(localStorageService.getPersonId());

        // set logout reason
        ModelManager.getInstance().getStartModel().setLogoutReason(logoutReason);

        // clear person data model
        ModelManager.getInstance().getPersonalDataModel().setPersonInformation(null);

        switchToSplashActivity();
    }

    /* ----- SWITCH ACTIVITY HELPER ----- */
    public void switchToWizardActivity(boolean isLogout) {
        switchToWizardActivity(isLogout, -1);
    }

    public void switchToWizardActivity(boolean isLogout, int startPageIndex) {
        Intent i = new Intent(this, WizardActivity.class);
        i.putExtra("extra_wizard_page_index", startPageIndex);
        // CLEAR_TASK with NEW_TASK removes every activity of the current task, so back cannot
        // return to them.
        if (isLogout)
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    protected void switchToSplashActivity() {
        Intent i = new Intent(this, SplashActivity.class);
        // Splash always starts in a cleared task, so no screen from before remains behind it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    protected void switchToMainActivity(boolean removeTask) {
        Intent i = new Intent(this, MainActivity.class);
        // Without removeTask the main activity is stacked on top of this one.
        if (removeTask) {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(i);
    }

    /**
     * SSO - Idp helper
     */
    protected interface SSOListener {
        /**
         * Receives the card parameter read from a successful redirect.
         */
        void onSuccess(String cardParam);

        /**
         * Receives a text key string, the same kind passed to getDynamicText, not display text.
         */
        void onFailure(String reason);
    }

    // display the SSO client URL in a Custom Tab
    protected void showSSOView(SSOInformation ssoInformation) {
        // Does nothing when the information or its client URL is missing; otherwise opens the URL
        // in a Custom Tab with default styling.
        if (ssoInformation != null && ssoInformation.getClientUrl() != null) {

            String actualClientUrl = ssoInformation.getClientUrl();

            // Custom Tabs Intent
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .build();

            // start SSO login from mobile web page
            customTabsIntent.launchUrl(this, Uri.parse(actualClientUrl));
        }
    }

    // from SSO redirect parse success / failure
    protected void handleSSORedirect(final Uri redirectUri, SSOInformation information, SSOListener listener) {
        try {
            // Missing arguments or a redirect failing isValidRedirect end silently. The catch
            // block can only be reached with a non-null listener, since nothing before these
            // checks can throw.
            if (redirectUri != null && information != null && listener != null) {

                if (information.isValidRedirect(redirectUri)) {

                    if (information.isSuccess(redirectUri)) {
                        String cardParam = information.getCardParam(redirectUri);
                        listener.onSuccess(cardParam);
                    } else {

                        // Reasons are tested in order: person not found, duplicate email, then
                        // duplicate username. The login title key is the fallback.
                        String error = TextKeys.ERROR_LOGINTITLE.toString();
                        if (information.isPersonNotFound(redirectUri)) {
                            error = TextKeys.ERROR_SSOPERSONNOTFOUND.toString();
                        } else if (information.isDuplicateEmail(redirectUri)) {
                            error = TextKeys.ERROR_SSOPDUPLICATEEMAIL.toString();
                        } else if (information.isDuplicateUsername(redirectUri)) {
                            error = TextKeys.ERROR_SSODUPLICATEUSERNAME.toString();
                        }

                        listener.onFailure(error);
                    }
                }
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error handling SSO redirect", e.toString());
            listener.onFailure(TextKeys.ERROR_ERR_OTHER.toString());
        }
    }

    /**
     * Items
     */
    protected void addItemToOrder() {
        try {
            // Overlays are skipped so an OrderFragment beneath one is still found; after adding,
            // onBackPressed pops the top entry. Any other fragment makes this a no-op.
            Fragment fragment = getLatestNonOverlayFragment();

            //check if order fragment
            if (fragment instanceof OrderFragment) {

                ((OrderFragment) fragment).addDetectedArticleToOrder();

                // close overlay
                onBackPressed();
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error handling item article add", e.getMessage());
        }
    }

    /**
     * Shared controllers, data
     */

    protected boolean isSplashFragment() {
        Fragment fragment = getCurrentFragment();
        // An empty container counts as the splash state too.
        return fragment == null || fragment instanceof SplashFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        TextModel textModel = ModelManager.getInstance().getTextModel();

        // Only the language code is used, so a region-only change such as en-US to en-GB yields
        // the same code.
        String systemLan = config.locale.getLanguage();

        Language_DTO language = textModel.getLanguageForName(systemLan);
        // Unknown system languages fall back to the text model's default language.
        if (language == null) {
            language = textModel.getDefaultLanguage();
        }

        // Texts are requested for the stored restaurant only when the language actually changes,
        // so repeated changes in one language send no request.
        if (!language.ShortName.equals(textModel.getCurrentLanguageShortName())) {

            //set as current language
            ModelManager.getInstance().getTextModel().setCurrentLanguage(language);

            //get text for current restaurant
            ILocalStorageService localStorageService = ServiceProvider.getInstance().getLocalStorageService();
            ModelManager.getInstance().getTextModel().requestGetText(localStorageService.getRestaurantId(), null, true);
        }
    }

    protected void saveLastOnlineDate() {
        // Stored only while connected, so the value marks the last time a connection was present.
        if (ConnectivityHelper.hasInternetConnection()) {
            ILocalStorageService localStorageService = ServiceProvider.getInstance().getLocalStorageService();
            localStorageService.setLastOnlineDate(new Date(System.currentTimeMillis()));
        }
    }

    // sync locally confirmed checkouts with the server
    protected void syncLocalConfirmedCheckoutsWithServer() {
        OrderModel orderModel = ModelManager.getInstance().getOrderModel();
        if (orderModel != null) {
            orderModel.syncConfirmedCheckouts();
        }
    }

    protected void increaseArticleQuantity(Article_DTO article) {
        OrderModel orderModel = ModelManager.getInstance().getOrderModel();
        // Add and remove are skipped when the model or article is null; each call changes the
        // order by one article.
        if (orderModel != null && article != null) {
            orderModel.addArticleToOrder(article);
        }
    }

    protected void decreaseArticleQuantity(Article_DTO article) {
        OrderModel orderModel = ModelManager.getInstance().getOrderModel();
        if (orderModel != null && article != null) {
            orderModel.removeArticleFromOrder(article);
        }
    }
}
