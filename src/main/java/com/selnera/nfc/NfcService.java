package com.selnera.nfc;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.nfc.INfcUpdateEvent;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Card emulation (HCE) for paying at a cashpoint terminal. The terminal selects the application,
 * gets the card number of the current card, and then sends the amount it booked. Listeners hear
 * of both steps; getValue() is 0 after the select and the booked amount in cents afterwards.
 * Android creates the service itself; it hands every APDU to the instance of getInstance(), on
 * which the app registers its listeners.
 */
public class NfcService extends HostApduService {

    /** Application id the terminal selects (F0 + "SELNERA"). */
    static final byte[] AID = {(byte) 0xF0, 0x53, 0x45, 0x4C, 0x4E, 0x45, 0x52, 0x41};
    static final byte INS_SELECT = (byte) 0xA4;
    /** Proprietary command carrying the booked amount: 80 B0 00 00 04 amount(4 bytes, big endian). */
    static final byte INS_BOOKED_VALUE = (byte) 0xB0;

    static final byte[] SW_OK = {(byte) 0x90, 0x00};
    static final byte[] SW_NOT_ALLOWED = {(byte) 0x69, (byte) 0x86};
    static final byte[] SW_FILE_NOT_FOUND = {(byte) 0x6A, (byte) 0x82};
    static final byte[] SW_INS_NOT_SUPPORTED = {(byte) 0x6D, 0x00};

    private static NfcService sInstance;

    private final List<INfcUpdateEvent> mListeners = new CopyOnWriteArrayList<>();
    private int mValue;

    public static synchronized NfcService getInstance() {
        if (sInstance == null) {
            sInstance = new NfcService();
        }
        return sInstance;
    }

    public void addNfcEventListener(INfcUpdateEvent listener) {
        mListeners.add(listener);
    }

    /**
     * Amount in cents that the terminal booked in the last exchange, 0 before it is known.
     */
    public int getValue() {
        return mValue;
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        return getInstance().handleApdu(commandApdu);
    }

    @Override
    public void onDeactivated(int reason) {
        ServiceProvider.getInstance().getLoggerService().logDebug("NFC link deactivated: " + reason);
    }

    byte[] handleApdu(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return SW_INS_NOT_SUPPORTED;
        }
        if (apdu[1] == INS_SELECT) {
            return select(apdu);
        }
        if (apdu[1] == INS_BOOKED_VALUE && apdu.length >= 9) {
            mValue = ByteBuffer.wrap(apdu, 5, 4).getInt();
            notifyListeners();
            return SW_OK;
        }
        return SW_INS_NOT_SUPPORTED;
    }

    private byte[] select(byte[] apdu) {
        int length = apdu.length > 4 ? apdu[4] & 0xFF : 0;
        if (apdu.length < 5 + length || !Arrays.equals(AID, Arrays.copyOfRange(apdu, 5, 5 + length))) {
            return SW_FILE_NOT_FOUND;
        }

        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        String cardNumber = localStorage.getCardNumber();
        if (!localStorage.getIsHceAllowed() || cardNumber == null || cardNumber.isEmpty()) {
            return SW_NOT_ALLOWED;
        }

        mValue = 0;
        notifyListeners();

        byte[] card = cardNumber.getBytes(StandardCharsets.US_ASCII);
        byte[] response = Arrays.copyOf(card, card.length + SW_OK.length);
        System.arraycopy(SW_OK, 0, response, card.length, SW_OK.length);
        return response;
    }

    private void notifyListeners() {
        for (INfcUpdateEvent listener : mListeners) {
            listener.onNewCardInformationAvailable();
        }
    }
}
