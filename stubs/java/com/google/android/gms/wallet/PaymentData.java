/*
 * Stand-in of Google Pay (play-services-wallet, which no registry here serves), written for this
 * project with only the members its code calls. Google Pay is billing: this stand-in is never ready
 * to pay and every payment ends unpaid (cancelled).
 */
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {

    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String mJson;

    private PaymentData(String json) {
        mJson = json;
    }

    /**
     * The payment data that AutoResolveHelper put in the result intent, or null.
     */
    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return mJson;
    }
}
