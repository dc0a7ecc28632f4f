package vp.mocca.app.util.googleplayrating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a store rating once: the home screen's visits are counted, and when the configured
 * number is reached the app's store page is opened. It is never opened again afterwards.
 */
public class StoreRatingManager {

    private static final String PREFS_NAME = "store_rating";
    private static final String KEY_HOME_SCREEN_VISITS = "home_screen_visits";
    private static final String KEY_RATING_SHOWN = "rating_shown";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private StoreRatingManager() {
    }

    public static void showInAppReview(Activity activity, Context context, StoreRatingOptions options) {
        if (activity == null || context == null || options == null || !options.isEnabled()) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_RATING_SHOWN, false)) {
            return;
        }
        int visits = prefs.getInt(KEY_HOME_SCREEN_VISITS, 0) + 1;
        if (visits < options.getMinimumHomeScreenVisits()) {
            prefs.edit().putInt(KEY_HOME_SCREEN_VISITS, visits).apply();
            return;
        }
        prefs.edit().putInt(KEY_HOME_SCREEN_VISITS, visits).putBoolean(KEY_RATING_SHOWN, true).apply();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + context.getPackageName())));
    }
}
