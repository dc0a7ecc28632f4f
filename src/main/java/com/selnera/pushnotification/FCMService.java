package com.selnera.pushnotification;

import android.app.ActivityManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.IIntentData;
import com.selnera.core.interfaces.pushnotification.IPushNotificationService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push messages through Firebase Cloud Messaging. The token goes to local storage, from where the
 * app sends it to the server. Android creates the service for incoming messages itself; these are
 * handed to the listeners registered on the instance of getInstance().
 */
public class FCMService extends FirebaseMessagingService implements IPushNotificationService {

    /** Keys of the message data; the same names as the extras of the app's notification intents. */
    public static final String KEY_TITLE = "Title";
    public static final String KEY_TEXT = "Text";
    public static final String KEY_LINK_MODULE = "LinkModule";
    public static final String KEY_LINK_NEWSFEED = "LinkNewsfeed";
    public static final String KEY_LINK_FEEDBACK = "LinkFeedback";
    public static final String KEY_ADDITIONAL_DATA = "AdditionalData";

    public interface IPushMessageListener {
        void onPushMessage(IIntentData data);
    }

    private static FCMService sInstance;

    private final List<IPushMessageListener> mListeners = new CopyOnWriteArrayList<>();

    public static synchronized FCMService getInstance() {
        if (sInstance == null) {
            sInstance = new FCMService();
        }
        return sInstance;
    }

    public void addPushMessageListener(IPushMessageListener listener) {
        mListeners.add(listener);
    }

    /**
     * Asks Firebase for the current token. Without a configured Firebase app this fails, which is
     * only logged.
     */
    @Override
    public void start() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    storeToken(task.getResult());
                } else {
                    ServiceProvider.getInstance().getLoggerService().logError("Error getting push token",
                            String.valueOf(task.getException()));
                }
            });
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error starting push notifications", e.toString());
        }
    }

    @Override
    public void onNewToken(String token) {
        storeToken(token);
    }

    private void storeToken(String token) {
        ServiceProvider.getInstance().getLocalStorageService().setPushNotificationToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        getInstance().dispatch(toIntentData(message.getData(), message.getNotification(), !isInForeground()));
    }

    void dispatch(IIntentData data) {
        for (IPushMessageListener listener : mListeners) {
            listener.onPushMessage(data);
        }
    }

    /**
     * Title and text come from the notification part when there is one, else from the data.
     */
    static IIntentData toIntentData(Map<String, String> data, RemoteMessage.Notification notification,
                                    boolean fromBackground) {
        String title = notification != null ? notification.getTitle() : data.get(KEY_TITLE);
        String text = notification != null ? notification.getBody() : data.get(KEY_TEXT);
        return new IntentData(title, text,
                parseLink(data.get(KEY_LINK_MODULE)),
                parseLink(data.get(KEY_LINK_NEWSFEED)),
                parseLink(data.get(KEY_LINK_FEEDBACK)),
                data.get(KEY_ADDITIONAL_DATA),
                fromBackground);
    }

    private static Integer parseLink(String value) {
        try {
            return value != null ? Integer.valueOf(value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
