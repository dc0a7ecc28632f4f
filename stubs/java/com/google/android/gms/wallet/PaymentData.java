/*
 * Stand-in of Google Pay (play-services-wallet, which no registry here serves), written for this
 * project with only the members its code calls. Google Pay is billing: this stand-in is never ready
 * to pay and every payment ends unpaid (cancelled).
 */
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {

    private final String mJson;

    private PaymentData(String json) {
        mJson = json;
    }

    /**
     * This stand-in never delivers payment data, so there is none in any result intent.
     */
    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public String toJson() {
        return mJson;
    }
}
