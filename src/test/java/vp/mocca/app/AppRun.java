package vp.mocca.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.logger.ILogger;
import com.selnera.logger.LoggerService;
import com.selnera.webservice.PoolWebservice;
import com.selnera.webservice.SoapWebService;
import com.selnera.webservice.responses.SmartResponse;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInProcess;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.activities.SplashActivity;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingNavigationView;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.model.LoginModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.MenuHelper;

/**
 * Runs the app under Robolectric the way Android starts it, against the back-end stand-in.
 *
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * public class MyJobsTest extends StandInTest {   // one stand-in for the class
 *     &#64;Test public void job() throws Exception {
 *         MainActivity main = AppRun.login("anna", "Geheim123"); // or: Activity a = AppRun.start();
 *         ... click / switch fragments ...
 *         Activity front = AppRun.idle();   // runs the looper and the web service, follows new activities
 *     }
 * }
 * </pre>
 * Intents the app starts for other apps (browser, share, camera) are collected in
 * {@link #outsideIntents()}.
 */
public final class AppRun {

    /** The restaurant of the stand-in persons anna and ben (Kantine Nord). */
    public static final String RESTAURANT = "da285932-7a06-5af3-af83-06b7430fa400";

    private static StandInProcess sServer;
    private static final List<ActivityController<? extends Activity>> sActivities = new ArrayList<>();
    private static final List<Intent> sOutside = new ArrayList<>();
    private static final Set<Activity> sStopped = new HashSet<>();
    private static Consumer<Activity> sScreenListener;

    private AppRun() {
    }

    /**
     * Starts the stand-in on a free port and points the app at it (call in @BeforeClass). The web
     * service keeps answers for a while (per JVM): those of an earlier stand-in, with its addresses,
     * are forgotten.
     */
    public static void startServer() throws Exception {
        sServer = StandInProcess.start();
        System.setProperty("mocca.service.url", sServer.getUrl());
        for (Field field : SoapWebService.class.getDeclaredFields()) {
            if (field.getType() == SmartResponse.class) {
                field.setAccessible(true);
                ReflectionHelpers.setField(field.get(SoapWebService.getInstance()), "mResponse", null);
            }
        }
    }

    public static void stopServer() {
        System.clearProperty("mocca.service.url");
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /** Launches SplashActivity with the launcher intent and returns the activity in front once all is idle. */
    public static Activity start() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return start(intent);
    }

    /** Launches SplashActivity with the given intent (its component is set here). */
    public static Activity start(Intent intent) {
        dropEarlierLoggers();
        // activities of an earlier test (another application instance) are gone
        sActivities.removeIf(controller -> controller.get().getApplication() != RuntimeEnvironment.getApplication());
        sStopped.retainAll(sActivities.stream().map(ActivityController::get).collect(Collectors.toList()));
        sOutside.clear();
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        leaving();
        Activity top = front();
        if (top != null) {
            // launched again while running, e.g. from a shortcut or notification
            findController(top).pause().stop();
            sStopped.add(top);
        }
        sActivities.add(Robolectric.buildActivity(SplashActivity.class, intent).setup());
        return idle();
    }

    /**
     * Signs in the stand-in person at {@link #RESTAURANT} through the app's LoginModel (as the
     * wizard's login page does), then starts the app; returns the activity in front (MainActivity
     * when the person's terms are accepted).
     */
    public static Activity loginAndStart(String userName, String password) {
        dropEarlierLoggers();
        LoginModel login = ModelManager.getInstance().getLoginModel();
        AtomicReference<NotifyArgument> result = new AtomicReference<>();
        Observer observer = (model, argument) -> {
            if (LoginModel.IDENTIFIER_LOGIN.equals(((NotifyArgument) argument).getIdentifier())) {
                result.set((NotifyArgument) argument);
            }
        };
        login.addObserver(observer);
        login.login(userName, password, RESTAURANT);
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        login.deleteObserver(observer);
        if (result.get() == null || result.get().isErrorOccurred()) {
            throw new IllegalStateException("login of " + userName + " failed");
        }
        return start();
    }

    /** {@link #loginAndStart} that expects MainActivity in front. */
    public static MainActivity login(String userName, String password) {
        Activity front = loginAndStart(userName, password);
        if (!(front instanceof MainActivity)) {
            throw new IllegalStateException("after login in front: " + front);
        }
        return (MainActivity) front;
    }

    /**
     * Runs the main looper (and delayed tasks due within two seconds, up to ten seconds of clock
     * per call) and waits for the web service worker until nothing is pending; each activity the
     * app starts is created and resumed, finished ones are destroyed. Returns the activity in front.
     */
    public static Activity idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long clockLeft = 10000;
        int quiet = 0;
        for (int round = 0; round < 5000 && quiet < 3; round++) {
            looper.idle();
            if (followStartedActivities()) {
                quiet = 0;
            } else if (workerBusy()) {
                quiet = 0;
                sleep();
            } else {
                long next = looper.getNextScheduledTaskTime().toMillis();
                long wait = next - SystemClock.uptimeMillis();
                if (next > 0 && wait <= 2000 && clockLeft > 0) {
                    // delayed work that is due soon (drawer animations, postDelayed) runs now
                    wait = Math.max(wait, 0);
                    clockLeft -= Math.max(wait, 1);
                    looper.idleFor(Duration.ofMillis(wait));
                    quiet = 0;
                } else {
                    quiet++;
                    sleep();
                }
            }
        }
        return front();
    }

    /** The app's text for the key, in the language on screen. */
    public static String text(TextKeys key) {
        return ModelManager.getInstance().getTextModel().getDynamicText(key.toString());
    }

    /** Opens the module of the fragment class from the drawer, as a user does. */
    public static Fragment open(MainActivity main, Class<?> fragmentClass) {
        MenuItem item = ((BrandingNavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(MenuHelper.getInstance().getMenuInfoForClazz(fragmentClass).getMenuResId());
        main.onNavigationItemSelected(item);
        idle();
        Fragment fragment = main.getCurrentFragment();
        assertEquals(fragmentClass, fragment.getClass());
        return fragment;
    }

    public static BasicRecyclerViewAdapter adapter(Fragment fragment, int id) {
        return (BasicRecyclerViewAdapter) ((RecyclerView) fragment.getView().findViewById(id)).getAdapter();
    }

    /** The bound holder of an item, scrolled into view. */
    @SuppressWarnings("unchecked")
    public static <H extends RecyclerView.ViewHolder> H holder(Fragment fragment, int id, BaseView item) {
        RecyclerView recyclerView = fragment.getView().findViewById(id);
        int position = adapter(fragment, id).getItems().indexOf(item);
        recyclerView.scrollToPosition(position);
        idle();
        return (H) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Pulls the list down to refresh it, as a user does. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        idle();
    }

    /** The page at the address, which must answer 200. */
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The message of the dialog shown last (the app may have closed it again since). */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button of the dialog on top. */
    public static void pressDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The activity in front (the last one started that is not finishing). */
    public static Activity front() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Called with each activity in front just before the app leaves it for another one. */
    public static void setScreenListener(Consumer<Activity> listener) {
        sScreenListener = listener;
    }

    /** Intents the app started for other apps (browser, share, ...), in order. */
    public static List<Intent> outsideIntents() {
        return sOutside;
    }

    private static boolean workerBusy() {
        ExecutorService executor = PoolWebservice.getInstance().getExecutorService();
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean followStartedActivities() {
        boolean changed = false;
        Application context = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(context).getNextStartedActivity()) != null) {
            changed = true;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(context.getPackageName())) {
                sOutside.add(next);
                continue;
            }
            Class<? extends Activity> target;
            try {
                target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> old : sActivities) {
                    old.get().finish();
                }
            }
            Activity top = front();
            if (top != null && top.getClass() == target) {
                findController(top).newIntent(next);
            } else {
                leaving();
                if (top != null) {
                    findController(top).pause().stop();
                    sStopped.add(top);
                }
                sActivities.add(Robolectric.buildActivity(target, next).setup());
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(sActivities)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                if (sStopped.remove(activity)) {
                    controller.destroy();
                } else {
                    controller.pause().stop().destroy();
                }
                changed = true;
            }
        }
        Activity top = front();
        if (top != null && sStopped.remove(top)) {
            // the activity below a finished one comes back to the front
            findController(top).restart().resume();
            changed = true;
        }
        return changed;
    }

    /**
     * LoggerService is a singleton that outlives the application of each earlier test in this JVM,
     * and every application adds its own loggers in onCreate; only the last one of each kind (this
     * test's) stays, else each error is sent to the server once per earlier test.
     */
    private static void dropEarlierLoggers() {
        List<ILogger> loggers = ReflectionHelpers.getField(LoggerService.getInstance(), "mLoggers");
        Set<Class<?>> kinds = new HashSet<>();
        for (int i = loggers.size() - 1; i >= 0; i--) {
            if (!kinds.add(loggers.get(i).getClass())) {
                loggers.remove(i);
            }
        }
    }

    /** Tells the screen listener about the activity on screen (finishing or not) before it goes. */
    private static void leaving() {
        for (int i = sActivities.size() - 1; i >= 0 && sScreenListener != null; i--) {
            Activity activity = sActivities.get(i).get();
            if (!activity.isDestroyed() && !sStopped.contains(activity)) {
                sScreenListener.accept(activity);
                return;
            }
        }
    }

    /** The activity paused and resumed, as when the user leaves it for a moment; the app's work goes on meanwhile. */
    public static void pauseAndResume(Activity activity) {
        findController(activity).pause();
        idle();
        findController(activity).resume();
        idle();
    }

    private static ActivityController<? extends Activity> findController(Activity activity) {
        for (ActivityController<? extends Activity> controller : sActivities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("not started here: " + activity);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
