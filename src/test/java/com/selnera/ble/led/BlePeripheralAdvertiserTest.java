/*
 * Checks the advertising payload layout: the session id's ASCII bytes, one state byte, then the
 * sum as four big-endian bytes.
 */
package com.selnera.ble.led;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class BlePeripheralAdvertiserTest {

    @Test
    public void payloadHoldsSessionStateAndSum() {
        byte[] payload = BlePeripheralAdvertiser.buildPayload("3FA09C1E", OrderState.ADD_ITEM.getState(), 1250);

        // 1250 is 0x000004E2, giving 0, 0, 0x04, 0xE2; ADD_ITEM's state appears as byte 2.
        assertArrayEquals(new byte[]{'3', 'F', 'A', '0', '9', 'C', '1', 'E', 2, 0, 0, 0x04, (byte) 0xE2}, payload);
    }
}
