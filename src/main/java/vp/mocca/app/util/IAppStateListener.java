/*
 * Callbacks for when the app as a whole enters foreground or background.
 */
package vp.mocca.app.util;

public interface IAppStateListener {
    void onAppEntersForeground();

    void onAppEntersBackground();
}
