package com.selnera.core.util;

import java.util.UUID;

public class UUIDUtil {
    private static final UUIDUtil INSTANCE = new UUIDUtil();

    private UUIDUtil() {
    }

    public static UUIDUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Null or empty text gives null instead of an exception; malformed text still throws.
     */
    public UUID fromString(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return UUID.fromString(value);
    }
}
