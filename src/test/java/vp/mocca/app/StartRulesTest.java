package vp.mocca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInProcess;
import vp.mocca.app.gui.activities.SplashActivity;
import vp.mocca.app.gui.activities.WizardActivity;

/**
 * The gates of the start: no internet, and a server that asks for a newer app version.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private static StandInProcess sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInProcess.start("-Dstandin.setting.App_UpdateInformation="
                + "{\"Android\": {\"MinimumVersion\": \"3.3.0.0\", \"UpdateUrl\": \"https://play.example/store\"}}");
        // The property must be set here, before any test's application is created, because the
        // application reads the back end's address at that point.
        System.setProperty("mocca.service.url", sServer.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property lets classes that run later in the same JVM start and use their
        // own back end.
        System.clearProperty("mocca.service.url");
        sServer.stop();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes an active Wi-Fi network whose state is connected or disconnected. This is the only
        // thing these tests change to decide whether the internet is available.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void withoutInternetTheDialogOffersToTryAgain() {
        setConnected(false);
        Activity front = AppRun.start();

        assertTrue(front instanceof SplashActivity);
        assertTrue(dialog().isShowing());
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals(front.getString(R.string.no_internet), message.getText().toString());

        setConnected(true);
        // The connection is restored before "try again" is clicked, so the retry passes the gate
        // and the app moves on to the wizard.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.idle() instanceof WizardActivity);
    }

    @Test
    public void anOlderAppVersionMustBeUpdated() {
        Activity front = AppRun.loginAndStart("anna", "Geheim123");

        assertTrue(front instanceof SplashActivity);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();

        // The first outside intent must be the store link from the server setting, and the splash
        // screen must be finishing or already gone.
        Intent store = AppRun.outsideIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example/store", store.getDataString());
        assertTrue(front.isFinishing() || front.isDestroyed());
    }
}
