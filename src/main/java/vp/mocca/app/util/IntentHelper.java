package vp.mocca.app.util;

import android.content.Intent;
import android.net.Uri;

import com.selnera.core.interfaces.IIntentData;
import com.selnera.pushnotification.IntentData;

import java.util.ArrayList;
import java.util.List;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.util.idp.SSOInformation;

/**
 * Keeps what an intent links to (a module, a news feed item, a feedback program, or additional
 * data such as a cashpoint number or an SSO redirect) until the main screen is ready for it. The
 * links come as the string extras LinkModule, LinkNewsfeed, LinkFeedback and AdditionalData that
 * notifications and shortcuts put on the intent; an SSO redirect comes as the intent's data URI.
 */
public class IntentHelper {

    public interface IIntentListener {
        void onNewIntent(IIntentData data);
    }

    private static final String EXTRA_LINK_MODULE = "LinkModule";
    private static final String EXTRA_LINK_NEWSFEED = "LinkNewsfeed";
    private static final String EXTRA_LINK_FEEDBACK = "LinkFeedback";
    private static final String EXTRA_ADDITIONAL_DATA = "AdditionalData";

    private static IntentHelper sInstance;

    private final List<IIntentData> mPendingData = new ArrayList<>();

    private IntentHelper() {
    }

    public static synchronized IntentHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IntentHelper();
        }
        return sInstance;
    }

    /**
     * Stores the intent's links for checkPendingIntents. An intent that links to nothing (e.g. the
     * plain launcher intent) stores nothing. A link that is missing or not a number counts as -1,
     * and the text "null" (what String.valueOf wrote for absent data) as no additional data.
     */
    public synchronized void handleData(Intent intent) {
        if (intent == null) {
            return;
        }

        int linkModule = parseLink(intent.getStringExtra(EXTRA_LINK_MODULE));
        int linkNewsFeed = parseLink(intent.getStringExtra(EXTRA_LINK_NEWSFEED));
        int linkFeedback = parseLink(intent.getStringExtra(EXTRA_LINK_FEEDBACK));

        String additionalData = intent.getStringExtra(EXTRA_ADDITIONAL_DATA);
        if (additionalData == null || additionalData.isEmpty() || additionalData.equals("null")) {
            Uri uri = intent.getData();
            additionalData = uri != null ? uri.toString() : null;
        }

        if (linkModule >= 0 || linkNewsFeed >= 0 || linkFeedback >= 0 || additionalData != null) {
            mPendingData.add(new IntentData("", "", linkModule, linkNewsFeed, linkFeedback, additionalData, false));
        }
    }

    /**
     * Hands each stored link to the listener once, in the order they came, and forgets them.
     */
    public void checkPendingIntents(IIntentListener listener) {
        List<IIntentData> pending;
        synchronized (this) {
            pending = new ArrayList<>(mPendingData);
            mPendingData.clear();
        }
        for (IIntentData data : pending) {
            listener.onNewIntent(data);
        }
    }

    /**
     * True when the text is a redirect of the identity provider, i.e. starts with the redirect URL
     * of the "App_SSOInformation" setting.
     */
    public static boolean isAuthServiceIntent(String data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        SSOInformation information = ModelManager.getInstance().getApplicationSettingModel().getSSOInformation();
        return information != null && information.isValidRedirect(Uri.parse(data));
    }

    private static int parseLink(String value) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
