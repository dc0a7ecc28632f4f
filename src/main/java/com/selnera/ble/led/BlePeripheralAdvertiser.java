package com.selnera.ble.led;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;

import com.selnera.core.ServiceProvider;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Advertises the state and sum of the current offline order over Bluetooth LE, so that the LED
 * controller at the cashpoint can show it. The service data is the session id (ASCII,
 * SessionIdGenerator.SESSION_ID_LENGTH bytes), the state (1 byte) and the sum in cents (4 bytes,
 * big endian). Each new state replaces the advertisement before it, also one started by another
 * advertiser. Without an LED configuration nothing is advertised.
 */
public class BlePeripheralAdvertiser {

    static final String DEFAULT_SERVICE_UUID = "0000fe5b-0000-1000-8000-00805f9b34fb";

    private static AdvertiseCallback sCurrentCallback;
    private static BluetoothLeAdvertiser sCurrentAdvertiser;

    private final Context mContext;
    private final String mSessionId;
    private final LEDConfig mConfig;

    public BlePeripheralAdvertiser(Context context, String sessionId, LEDConfig config) {
        mContext = context;
        mSessionId = sessionId;
        mConfig = config;
    }

    public void startAdvertising(int state) {
        startAdvertising(state, 0);
    }

    public void startAdvertising(int state, int sumInCent) {
        if (mConfig == null || mContext == null) {
            return;
        }
        try {
            BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            BluetoothLeAdvertiser advertiser = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeAdvertiser() : null;
            if (advertiser == null) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Bluetooth LE advertising not available");
                return;
            }

            ParcelUuid serviceUuid = ParcelUuid.fromString(mConfig.getServiceUuid() != null ? mConfig.getServiceUuid() : DEFAULT_SERVICE_UUID);
            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .setConnectable(false)
                    .setTimeout(mConfig.getAdvertiseTimeout() != null ? mConfig.getAdvertiseTimeout() : 0)
                    .build();
            AdvertiseData data = new AdvertiseData.Builder()
                    .setIncludeDeviceName(false)
                    .addServiceData(serviceUuid, buildPayload(mSessionId, state, sumInCent))
                    .build();

            synchronized (BlePeripheralAdvertiser.class) {
                if (sCurrentCallback != null) {
                    sCurrentAdvertiser.stopAdvertising(sCurrentCallback);
                }
                sCurrentAdvertiser = advertiser;
                sCurrentCallback = new AdvertiseCallback() {
                    @Override
                    public void onStartFailure(int errorCode) {
                        ServiceProvider.getInstance().getLoggerService().logError("LED advertising failed", String.valueOf(errorCode));
                    }
                };
                advertiser.startAdvertising(settings, data, sCurrentCallback);
            }
        } catch (SecurityException e) {
            ServiceProvider.getInstance().getLoggerService().logError("No permission for LED advertising", e.toString());
        }
    }

    /**
     * A session id of another length is cut or padded with zero bytes.
     */
    static byte[] buildPayload(String sessionId, int state, int sumInCent) {
        byte[] session = Arrays.copyOf((sessionId != null ? sessionId : "").getBytes(StandardCharsets.US_ASCII),
                SessionIdGenerator.SESSION_ID_LENGTH);
        return ByteBuffer.allocate(SessionIdGenerator.SESSION_ID_LENGTH + 1 + 4)
                .put(session)
                .put((byte) state)
                .putInt(sumInCent)
                .array();
    }
}
