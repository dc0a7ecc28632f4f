package com.selnera.ble.led;

/**
 * State of the offline order that the LED at the cashpoint shows; getState() is the value sent.
 */
public enum OrderState {
    INIT_IDLE(0),
    START_ORDER(1),
    ADD_ITEM(2),
    DELETE_ITEM(3),
    END_ORDER(4);

    private final int mState;

    OrderState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
