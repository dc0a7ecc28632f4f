package com.selnera.core.interfaces.pushnotification;

public interface IPushNotificationService {
    /**
     * Registers for push messages; the token is kept in local storage.
     */
    void start();
}
