/*
 * Starts the app by registering shared services in the ServiceProvider singleton, then reports
 * when the app goes to the foreground or background. onCreate installs the Stetho bridge, a crash
 * handler, the lifecycle callbacks and AppStateHelper, then runs initialize. initialize stores the
 * context and builds logging, storage, push, BLE and NFC services, with a SOAP client behind a
 * pooled web service. ModelManager is set up only after the web service is registered, and the
 * web-service logger after that. Activity start and stop callbacks are counted to detect
 * foreground and background changes, ignoring configuration changes.
 */
package vp.mocca.app.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.selnera.ble.BeaconFinder;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.logger.ILoggerService;
import com.selnera.core.interfaces.pushnotification.IPushNotificationService;
import com.selnera.localstorage.LocalStorageService;
import com.selnera.logger.LoggerService;
import com.selnera.nfc.NfcService;
import com.selnera.pushnotification.FCMService;
import com.selnera.webservice.PoolWebservice;
import com.selnera.webservice.SoapWebService;
import com.selnera.webservice.ca.CustomSSLCertification;
import com.selnera.webservice.easywsdl.WSHttpBinding_ISelneraMobileService;
import com.selnera.webservice.easywsdl.WSHttpBinding_ISelneraTableRoutingService;

import vp.mocca.app.util.AppStateHelper;
import vp.mocca.app.util.logger.ConsoleLogger;
import vp.mocca.app.util.logger.WebServiceLogger;

public class MoccaUserApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = MoccaUserApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        Stetho.initializeWithDefaults(this);

        // The handler reads its logger from ServiceProvider, which initialize fills in later in
        // this method.
        Thread.setDefaultUncaughtExceptionHandler(this::handleUncaughtException);

        registerActivityLifecycleCallbacks(this);

        // Runs before initialize and before any activity callback can call
        // AppStateHelper.getInstance.
        AppStateHelper.init();

        initialize();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        stopWebservice();
    }

    /**
     * <summary>
     * Handler für unbehandelte Exceptions
     * </summary>
     */
    private void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        ILoggerService loggerService = ServiceProvider.getInstance().getLoggerService();
        loggerService.logFatal(e.getMessage(), e.toString());

        // Exits with status 1 after logging, so the process does not carry on after an uncaught
        // exception; the previous default handler is not called.
        System.exit(1);
    }

    private void initialize() {
        ServiceProvider serviceProvider = ServiceProvider.getInstance();

        // The context is stored first, so services built below and anything calling
        // ServiceProvider.getContext can use it.
        serviceProvider.setContext(getApplicationContext());

        ILoggerService loggerService = LoggerService.getInstance();
        // Only console logging is active during setup; the WebServiceLogger is added at the end,
        // once ModelManager has a log model.
        loggerService.addLogger(new ConsoleLogger());
        serviceProvider.setLoggerService(loggerService);

        serviceProvider.setLocalStorageService(LocalStorageService.getInstance(getApplicationContext()));

        IPushNotificationService pushNotificationService = FCMService.getInstance();
        serviceProvider.setPushNotificationService(pushNotificationService);

        pushNotificationService.start();

        serviceProvider.setBleService(new BeaconFinder(this, loggerService));

        String serviceAddress = "https://app.example/appservice/appservice.svc/basicenc";
        // Both endpoint URLs pass through serviceUrl, so one system property redirects them
        // together.
        WSHttpBinding_ISelneraMobileService mobileService = new WSHttpBinding_ISelneraMobileService(serviceUrl(serviceAddress));

        String tableRoutingServiceAddress = "https://app.example/appservice/appservice.svc/wstrs";
        WSHttpBinding_ISelneraTableRoutingService tableRoutingService = new WSHttpBinding_ISelneraTableRoutingService(serviceUrl(tableRoutingServiceAddress));

        SoapWebService soapWebService = SoapWebService.getInstance();

        serviceProvider.setNfcService(NfcService.getInstance());

        PoolWebservice poolWebservice = PoolWebservice.getInstance();
        poolWebservice.setPoolAdjustments(2);

        // The SOAP bindings are attached after the pool is registered, but before
        // ModelManager.setUp takes the web service and its command factory.
        poolWebservice.setSoapWebService(soapWebService);
        serviceProvider.setWebService(poolWebservice);

        soapWebService.setMobileService(mobileService);
        soapWebService.setTableRoutingService(tableRoutingService);

        poolWebservice.setLoggerService(loggerService);

        CustomSSLCertification customSSLCertification = new CustomSSLCertification(getApplicationContext());
        serviceProvider.setCustomSSLCertification(customSSLCertification);

        //init model and command manager
        ModelManager.getInstance().setUp(serviceProvider.getWebService(),
            serviceProvider.getWebService().getCommandFactory());
        loggerService.addLogger(new WebServiceLogger(ModelManager.getInstance().getLogModel()));

        // Runs last, and its failures are only logged, so a Firebase problem does not stop
        // startup.
        initFirebaseAppCheck();
    }

    /**
     * The system property mocca.service.url (e.g. http://127.0.0.1:8080) replaces scheme and host
     * of a service URL (the app service and the weather service); without it the URL stays as
     * given.
     */
    public static String serviceUrl(String url) {
        String base = System.getProperty("mocca.service.url");
        return base == null ? url : url.replaceFirst("^https://[^/]+", base);
    }

    private void initFirebaseAppCheck() {
        try {
            FirebaseApp.initializeApp(this);
            FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
            firebaseAppCheck.installAppCheckProviderFactory(
                PlayIntegrityAppCheckProviderFactory.getInstance());
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error init app check", e.toString());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The match is on the simple class name, so any activity class named SplashActivity marks
        // the app as initialized.
        if (activity.getClass().getSimpleName().equals("SplashActivity")) {
            AppStateHelper.getInstance().setAppInitialized(true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: the first start moves the count from 0 to 1 and reports foreground. During a
        // rotation, the stop sets the flag and drops the count to 0 without reporting background.
        // The new activity's start then raises it to 1 again without reporting foreground, because
        // the flag is still set.
        if (++activityReferences == 1 && !isActivityChangingConfigurations)
            AppStateHelper.getInstance().onForeGround();
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is taken from the activity being stopped before the count drops, so a stop
        // caused by a configuration change does not report background.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations)
            AppStateHelper.getInstance().onBackGround();

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Number of started activities that have not been stopped yet; only onActivityStarted and
     * onActivityStopped change it.
     */
    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;

    /**
     * stops the webservices softly
     */
    private void stopWebservice() {
        // Called only from onTerminate, after the framework's own teardown.
        PoolWebservice.getInstance().softStop();
    }
}
