/*
 * Process-wide registry of the application context and the service objects. The single instance is
 * created with the class and reached through getInstance. Each setter only stores its reference
 * and each getter returns it, null until set, with no synchronization or checks. Two references,
 * the push notification service and the custom SSL certification, can be set here but have no
 * getter.
 */
package com.selnera.core;

import android.content.Context;

import com.selnera.core.interfaces.ble.IBleService;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.logger.ILoggerService;
import com.selnera.core.interfaces.pushnotification.IPushNotificationService;
import com.selnera.core.interfaces.webservice.IWebService;
import com.selnera.nfc.NfcService;
import com.selnera.webservice.ca.CustomSSLCertification;

/**
 * Holds the application context and the services of the app. The application sets them once at
 * startup; everything else reads them from here.
 */
public class ServiceProvider {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ServiceProvider INSTANCE = new ServiceProvider();

    private Context mContext;
    private ILoggerService mLoggerService;
    private ILocalStorageService mLocalStorageService;
    private IWebService mWebService;
    private IPushNotificationService mPushNotificationService;
    private IBleService mBleService;
    private NfcService mNfcService;
    private CustomSSLCertification mCustomSSLCertification;

    /**
     * Private, so INSTANCE stays the only object.
     */
    private ServiceProvider() {
    }

    public static ServiceProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Setting again replaces the earlier reference.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Read at the time of each log call by LocalStorageService and BlePeripheralAdvertiser, so a
     * logger set after those objects exist is still used.
     */
    public ILoggerService getLoggerService() {
        return mLoggerService;
    }

    public void setLoggerService(ILoggerService loggerService) {
        mLoggerService = loggerService;
    }

    public ILocalStorageService getLocalStorageService() {
        return mLocalStorageService;
    }

    public void setLocalStorageService(ILocalStorageService localStorageService) {
        mLocalStorageService = localStorageService;
    }

    public IWebService getWebService() {
        return mWebService;
    }

    public void setWebService(IWebService webService) {
        mWebService = webService;
    }

    public void setPushNotificationService(IPushNotificationService pushNotificationService) {
        mPushNotificationService = pushNotificationService;
    }

    /**
     * Returns the IBleService implementation that was registered, such as BeaconFinder; null until
     * set.
     */
    public IBleService getBleService() {
        return mBleService;
    }

    public void setBleService(IBleService bleService) {
        mBleService = bleService;
    }

    public NfcService getNfcService() {
        return mNfcService;
    }

    public void setNfcService(NfcService nfcService) {
        mNfcService = nfcService;
    }

    public void setCustomSSLCertification(CustomSSLCertification customSSLCertification) {
        mCustomSSLCertification = customSSLCertification;
    }
}
