/*
 * Reads device facts: the Android secure ID and whether system night mode is on. Each falls back
 * to an empty string or false when the lookup throws.
 */
package vp.mocca.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.selnera.core.ServiceProvider;

public class DeviceHelper {
    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    // check whether (Android) dark mode is enabled
    public static boolean isDarkModeEnabled() {
        try {
            // The mask is needed because other bits of uiMode carry the UI mode type; only the
            // night-yes value counts as dark.
            return (ServiceProvider.getInstance().getContext().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error getting dark mode configuration", e.getMessage());
            return false;
        }
    }
}
