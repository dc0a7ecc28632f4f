package com.selnera.ble.led;

import java.security.SecureRandom;

public class SessionIdGenerator {
    /** Length of a session id; it is advertised as ASCII. */
    public static final int SESSION_ID_LENGTH = 8;

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SessionIdGenerator() {
    }

    /**
     * A random id of SESSION_ID_LENGTH hex digits, e.g. "3FA09C1E".
     */
    public static String generateRandomId() {
        char[] id = new char[SESSION_ID_LENGTH];
        for (int i = 0; i < id.length; i++) {
            id[i] = HEX[RANDOM.nextInt(HEX.length)];
        }
        return new String(id);
    }
}
