package vp.mocca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vp.mocca.app.AppRun.text;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.pushnotification.FCMService;
import com.selnera.webservice.easywsdl.Module_DTO;
import com.selnera.webservice.util.AppModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.activities.WizardActivity;
import vp.mocca.app.gui.customviews.branding.BrandingNavigationView;
import vp.mocca.app.gui.fragments.CreditFragment;
import vp.mocca.app.gui.fragments.LoginSelectionFragment;
import vp.mocca.app.gui.fragments.NewsFeedOverlayFragment;
import vp.mocca.app.util.MenuHelper;
import vp.mocca.app.util.MenuInfo;

/**
 * The app's start: splash to wizard or main screen, the drawer, links from shortcuts
 * and notifications (a push message's notification too), logout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends StandInTest {

    /**
     * Walks the view tree depth-first in child order and collects the text of each TextView whose
     * view and ancestors are all visible, including empty texts. The recursion still enters hidden
     * groups, but their children then fail isShown, so they add nothing.
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks the positive button of the most recently created dialog. The latest dialog must be an
     * androidx AlertDialog, otherwise the cast throws.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void firstStartShowsTheWizardsFirstPage() {
        // No login has been done here, so the app has to open the wizard at its login-selection
        // page.
        Activity front = AppRun.start();

        assertTrue(front instanceof WizardActivity);
        assertTrue(((WizardActivity) front).getCurrentFragment() instanceof LoginSelectionFragment);
        // The login text must be non-empty; otherwise the contains check would match any empty
        // TextView on the screen.
        String login = text(TextKeys.GENERAL_LOGIN);
        assertTrue(login.length() > 0);
        assertTrue(visibleTexts(front.getWindow().getDecorView()).contains(login));
    }

    @Test
    public void loggedInStartShowsTheRestaurantsModulesInTheDrawer() {
        MainActivity main = AppRun.login("anna", "Geheim123");

        MenuHelper menuHelper = MenuHelper.getInstance();
        List<String> restaurantModules = new ArrayList<>();
        // assertEquals on lists also compares order, so the drawer must list the restaurant's
        // modules in the same order as getAvailableModules returns them.
        for (Module_DTO module : ModelManager.getInstance().getSettingsModel().getCurrentRestaurant().getAvailableModules()) {
            restaurantModules.add(module.Name);
        }
        Menu menu = ((BrandingNavigationView) main.findViewById(R.id.nav_view)).getMenu();
        List<String> drawerModules = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            Module_DTO module = menuHelper.getMenuInfoForMenuResId(menu.getItem(i).getItemId()).getModule();
            // Menu entries whose module has no ID are left out, so only the entries tied to a
            // module are compared with the restaurant's list.
            if (module.ID != null) {
                drawerModules.add(module.Name);
            }
        }
        assertEquals(restaurantModules, drawerModules);
        // After login, the fragment shown is the one for the first entry in MenuHelper's menu.
        assertEquals(menuHelper.getMenu().get(0).getClazz(), main.getCurrentFragment().getClass());

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuInfo info = menuHelper.getMenuInfoForMenuResId(item.getItemId());
            // Entries without a fragment class are skipped, and so is logout, which opens a
            // confirmation dialog instead of a fragment.
            if (info.getClazz() == null || AppModule.MODULE_LOGOUT.toString().equals(info.getModule().Name)) {
                continue;
            }
            main.onNavigationItemSelected(item);
            // Idling lets the fragment change finish before the current fragment is read. The
            // entry's title is the failure message, so it names the entry that failed.
            AppRun.idle();
            assertEquals(info.getTitle(), info.getClazz(), main.getCurrentFragment().getClass());
        }

        main.findViewById(R.id.menu_image_view).performClick();
        AppRun.idle();
        // The newest outside intent is the one the image click just sent. It must be a view intent
        // for an address that starts with the stored website URL.
        Intent browser = AppRun.outsideIntents().get(AppRun.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(ServiceProvider.getInstance().getLocalStorageService().getWebsiteURL()));
    }

    @Test
    public void shortcutOpensItsModuleAndAnUnknownModuleIsLocked() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        MenuInfo credit = MenuHelper.getInstance().getMenuInfoForClazz(CreditFragment.class);

        // the app registers a shortcut for the module
        Intent shortcut = null;
        // The app's dynamic shortcut for the credit module has the module ID, as a string, for its
        // ID. If several match, the last one wins.
        for (ShortcutInfo info : main.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (info.getId().equals(String.valueOf(credit.getModuleId()))) {
                shortcut = info.getIntent();
            }
        }
        assertNotNull(shortcut);
        Activity front = AppRun.start(shortcut);
        assertTrue(front instanceof MainActivity);
        assertTrue(((MainActivity) front).getCurrentFragment() instanceof CreditFragment);

        Intent unknown = new Intent(Intent.ACTION_MAIN);
        // Module 999 is not in the menu, so the app shows the module-locked toast instead of
        // opening a screen.
        unknown.putExtra("LinkModule", "999");
        AppRun.start(unknown);
        assertTrue(ShadowToast.showedToast(text(TextKeys.ERROR_MODULELOCKED)));
    }

    @Test
    public void pushMessageShowsANotificationWhoseTapOpensTheNewsItem() {
        AppRun.login("anna", "Geheim123");
        // the app is in the background when the message comes
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // Listing the test's own pid with the cached importance makes the app see itself as in the
        // background when the push message arrives.
        process.pid = Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        new FCMService().onMessageReceived(new RemoteMessage.Builder("app@push")
                .addData(FCMService.KEY_TITLE, "Neu").addData(FCMService.KEY_TEXT, "Neue Zeiten")
                .addData(FCMService.KEY_LINK_NEWSFEED, "1").build());
        AppRun.idle();

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // The last notification posted is the one built from the message with title "Neu".
        Notification notification = notifications.get(notifications.size() - 1);
        assertEquals("Neu", shadowOf(notification).getContentTitle().toString());

        // The saved intent of the notification's PendingIntent is what a tap would deliver.
        // Starting the app with it has to open the news overlay.
        Activity front = AppRun.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(((MainActivity) front).getCurrentFragment() instanceof NewsFeedOverlayFragment);
    }

    @Test
    public void logoutFromTheDrawerReturnsToTheWizard() {
        MainActivity main = AppRun.login("anna", "Geheim123");
        String personId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
        Menu menu = ((BrandingNavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Logout is the last entry of MenuHelper's menu, and the next assertion checks that this
        // entry really is the logout module.
        MenuItem logout = menu.findItem(MenuHelper.getInstance().getMenu().get(MenuHelper.getInstance().getMenu().size() - 1).getMenuResId());
        assertEquals(AppModule.MODULE_LOGOUT.toString(),
                MenuHelper.getInstance().getMenuInfoForMenuResId(logout.getItemId()).getModule().Name);

        main.onNavigationItemSelected(logout);
        AppRun.idle();
        // Logout first asks for confirmation. Only after the positive button is clicked and the
        // app is idle is the wizard in front.
        confirmDialog();
        Activity front = AppRun.idle();

        assertTrue(front instanceof WizardActivity);
        assertTrue(ModelManager.getInstance().getStartModel().checkIfWizardIsRequired());
        assertNotNull(personId);
        // The stored person ID must change after logout, so the next login starts from a new local
        // identity.
        assertTrue(!personId.equals(ServiceProvider.getInstance().getLocalStorageService().getPersonId()));
    }
}
