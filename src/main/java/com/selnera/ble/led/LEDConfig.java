package com.selnera.ble.led;

import com.google.gson.annotations.SerializedName;

/**
 * LED configuration of the restaurant (application setting, JSON), e.g.
 * {"ServiceUuid":"0000fe5b-0000-1000-8000-00805f9b34fb","AdvertiseTimeout":60000}.
 * Filled by Gson; absent keys stay null.
 */
public class LEDConfig {
    /** 16-bit service UUID (in its 128-bit form) that the LED controllers listen for. */
    @SerializedName("ServiceUuid")
    private String mServiceUuid;

    /** How long each state is advertised, in milliseconds; 0 or absent means until the next one. */
    @SerializedName("AdvertiseTimeout")
    private Integer mAdvertiseTimeout;

    public String getServiceUuid() {
        return mServiceUuid;
    }

    public Integer getAdvertiseTimeout() {
        return mAdvertiseTimeout;
    }
}
