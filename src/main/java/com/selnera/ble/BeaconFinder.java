/*
 * Runs Bluetooth LE scans in repeating periods and reports the cashpoint numbers found in each
 * period. startScanBackground checks that the adapter is on, posts the notification and starts the
 * first period. The main-thread handler then alternates mStopScan after SCAN_PERIOD_MS with
 * mStartScan after the between-scan interval, until stopScanBackground clears mRunning and removes
 * both runnables. The scan callback decodes each result's service data into mFoundCashpoints, and
 * stopScanPeriod hands a copy of that set to the listener.
 */
package com.selnera.ble;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.selnera.core.interfaces.ble.IBleService;
import com.selnera.core.interfaces.logger.ILoggerService;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Background scan for the beacons of cashpoints. Scans run for SCAN_PERIOD_MS, with a pause of
 * the given interval between them; the notification is shown while the background scan is on.
 * A cashpoint beacon advertises the cashpoint service with its cashpoint number (4 bytes, big
 * endian) as service data.
 */
public class BeaconFinder implements IBleService {

    /**
     * Used both as the scan filter and as the key under which the service data is read from each
     * result.
     */
    public static final ParcelUuid CASHPOINT_SERVICE_UUID = ParcelUuid.fromString("0000fe5a-0000-1000-8000-00805f9b34fb");
    /**
     * The same id lets stopScanBackground cancel the notification that startScanBackground posted.
     */
    static final int NOTIFICATION_ID = 4711;
    static final long SCAN_PERIOD_MS = 5000;

    private final Context mContext;
    private final ILoggerService mLogger;
    /**
     * Handler on the main looper that times the alternating scan and pause periods.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Numbers seen in the current period; cleared when each period starts.
     */
    private final Set<Integer> mFoundCashpoints = new HashSet<>();

    /**
     * Gates the cycle: start and stop ignore repeated calls, and stopScanPeriod schedules another
     * period only while this is set.
     */
    private boolean mRunning;
    private int mBetweenScanInterval;
    private BluetoothLeScanner mScanner;
    private CashpointsListener mCashpointsListener;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result.getScanRecord() == null) {
                return;
            }
            // Service data is taken only under the cashpoint service UUID; data shorter than 4
            // bytes is ignored.
            byte[] data = result.getScanRecord().getServiceData(CASHPOINT_SERVICE_UUID);
            if (data != null && data.length >= 4) {
                // ByteBuffer reads big endian, e.g. bytes 00 00 01 2C give 300; any bytes after
                // the fourth are ignored.
                int cashpointNumber = ByteBuffer.wrap(data, 0, 4).getInt();
                // add returns false for a number already seen in this period, so each cashpoint is
                // logged once per period.
                if (mFoundCashpoints.add(cashpointNumber)) {
                    mLogger.logDebug("Cashpoint beacon found: " + cashpointNumber + " (rssi " + result.getRssi() + ")");
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            mLogger.logError("BLE background scan failed", String.valueOf(errorCode));
        }
    };

    /**
     * Kept as fields so that removeCallbacks matches the same instances that were posted.
     */
    private final Runnable mStartScan = this::startScanPeriod;
    private final Runnable mStopScan = this::stopScanPeriod;

    public BeaconFinder(Context context, ILoggerService logger) {
        mContext = context;
        mLogger = logger;
    }

    @Override
    public void startScanBackground(Notification notification, int betweenScanInterval) {
        // A second start while running is ignored, including its new interval and notification.
        if (mRunning) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // A switched-off adapter gives no scanner, so the scan is not started and mRunning stays
        // false.
        mScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (mScanner == null) {
            mLogger.logWarn("Bluetooth LE not available, background scan not started");
            return;
        }

        mRunning = true;
        mBetweenScanInterval = betweenScanInterval;
        if (notification != null) {
            // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the scan
            // cycle runs.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager().notify(NOTIFICATION_ID, notification);
        }
        // The first period starts at once; later ones follow the pause.
        startScanPeriod();
    }

    @Override
    public void stopScanBackground() {
        if (!mRunning) {
            return;
        }
        // Cleared before stopScanPeriod so that it neither calls the listener nor posts another
        // period.
        mRunning = false;
        mHandler.removeCallbacks(mStartScan);
        mHandler.removeCallbacks(mStopScan);
        stopScanPeriod();
        notificationManager().cancel(NOTIFICATION_ID);
    }

    @Override
    public boolean isRunningInBackground() {
        return mRunning;
    }

    @Override
    public void setCashpointsListener(CashpointsListener listener) {
        mCashpointsListener = listener;
    }

    private void startScanPeriod() {
        if (!mRunning) {
            return;
        }
        // Example with an interval of 10000 ms: 5 s scan, 10 s pause, so a new period with an
        // empty set starts every 15 s.
        mFoundCashpoints.clear();
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(CASHPOINT_SERVICE_UUID).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        try {
            mScanner.startScan(Collections.singletonList(filter), settings, mScanCallback);
            mHandler.postDelayed(mStopScan, SCAN_PERIOD_MS);
        } catch (SecurityException | IllegalStateException e) {
            // Permission was revoked, or Bluetooth switched off, while the scan was on.
            mLogger.logError("BLE scan not possible", e.toString());
            // Ends the whole cycle and removes the notification, leaving mRunning false.
            stopScanBackground();
        }
    }

    private void stopScanPeriod() {
        try {
            mScanner.stopScan(mScanCallback);
        } catch (SecurityException | IllegalStateException e) {
            mLogger.logError("BLE scan not possible", e.toString());
        }
        if (mRunning) {
            if (mCashpointsListener != null) {
                // A copy, so clearing the set when the next period starts does not change what the
                // listener received.
                mCashpointsListener.onCashpointsFound(new HashSet<>(mFoundCashpoints));
            }
            // The pause is counted from the end of the scan, not from its start.
            mHandler.postDelayed(mStartScan, mBetweenScanInterval);
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
