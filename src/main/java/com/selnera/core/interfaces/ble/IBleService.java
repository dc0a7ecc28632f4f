package com.selnera.core.interfaces.ble;

import android.app.Notification;

import java.util.Set;

public interface IBleService {
    /**
     * Scans for cashpoint beacons in the background every betweenScanInterval milliseconds and
     * shows the notification while the scan runs.
     */
    void startScanBackground(Notification notification, int betweenScanInterval);

    void stopScanBackground();

    boolean isRunningInBackground();

    /**
     * Told the numbers of the cashpoints found in each scan period.
     */
    interface CashpointsListener {
        void onCashpointsFound(Set<Integer> cashpointNumbers);
    }

    void setCashpointsListener(CashpointsListener listener);
}
