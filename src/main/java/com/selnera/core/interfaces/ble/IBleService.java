package com.selnera.core.interfaces.ble;

import android.app.Notification;

public interface IBleService {
    /**
     * Scans for cashpoint beacons in the background every betweenScanInterval milliseconds and
     * shows the notification while the scan runs.
     */
    void startScanBackground(Notification notification, int betweenScanInterval);

    void stopScanBackground();

    boolean isRunningInBackground();
}
