/*
 * Stand-in of Google Pay (play-services-wallet, which no registry here serves), written for this
 * project with only the members its code calls. Google Pay is billing: this stand-in is never ready
 * to pay and every payment ends unpaid (cancelled).
 */
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {

    private final String mJson;

    private IsReadyToPayRequest(String json) {
        mJson = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }

    public String toJson() {
        return mJson;
    }
}
