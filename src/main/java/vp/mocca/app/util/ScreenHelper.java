package vp.mocca.app.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen of an activity from turning off while it is in front (e.g. the payment screen
 * with its code), and gives that back.
 */
public class ScreenHelper {

    private ScreenHelper() {
    }

    public static void turnScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void turnScreenOff(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
