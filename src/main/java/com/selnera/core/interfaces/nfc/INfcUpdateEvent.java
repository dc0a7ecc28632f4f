/*
 * Single-method callback signalling that new card information is available.
 */
package com.selnera.core.interfaces.nfc;

public interface INfcUpdateEvent {
    void onNewCardInformationAvailable();
}
