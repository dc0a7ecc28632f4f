package vp.mocca.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps whether the app went through its start (SplashActivity) and tells listeners when the app
 * enters the foreground or the background. MoccaUserApplication reports these changes.
 */
public class AppStateHelper {

    private static AppStateHelper sInstance;

    private final List<IAppStateListener> mListeners = new ArrayList<>();
    private boolean mAppInitialized = false;

    private AppStateHelper() {
    }

    public static synchronized void init() {
        sInstance = new AppStateHelper();
    }

    public static synchronized AppStateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppStateHelper();
        }
        return sInstance;
    }

    public void addListener(IAppStateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IAppStateListener listener) {
        mListeners.remove(listener);
    }

    public boolean isAppInitialized() {
        return mAppInitialized;
    }

    public void setAppInitialized(boolean appInitialized) {
        mAppInitialized = appInitialized;
    }

    public void onForeGround() {
        // A copy, so a listener may remove itself while being told.
        for (IAppStateListener listener : new ArrayList<>(mListeners)) {
            listener.onAppEntersForeground();
        }
    }

    public void onBackGround() {
        for (IAppStateListener listener : new ArrayList<>(mListeners)) {
            listener.onAppEntersBackground();
        }
    }
}
