/*
 * Maps each logger level onto the Log call of the same severity under a single tag; fatal errors
 * go out at error level, marked by a prefix.
 */
package vp.mocca.app.util.logger;

import android.util.Log;

import com.selnera.core.interfaces.logger.ILogger;

/**
 * Writes every message to logcat.
 */
public class ConsoleLogger implements ILogger {

    private static final String TAG = "Mocca";

    @Override
    public void logDebug(String message) {
        // String.valueOf writes a null message as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    @Override
    public void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    @Override
    public void logWarn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    @Override
    public void logError(String message, String extendedInformation) {
        // String concatenation already turns null parts into "null".
        Log.e(TAG, message + ": " + extendedInformation);
    }

    @Override
    public void logFatal(String message, String extendedInformation) {
        Log.e(TAG, "FATAL " + message + ": " + extendedInformation);
    }
}
