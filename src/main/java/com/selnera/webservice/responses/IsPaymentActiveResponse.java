/*
 * Carries whether payment is active. A failed response built by the no-arg constructor reports
 * false, so check the error state before reading the flag.
 */
package com.selnera.webservice.responses;

public class IsPaymentActiveResponse extends BaseResponse {

    private boolean mIsPaymentActive;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public IsPaymentActiveResponse() {
        mIsErrorOccrred = true;
    }

    public IsPaymentActiveResponse(boolean isPaymentActive) {
        mIsPaymentActive = isPaymentActive;
    }

    public boolean isPaymentActive() {
        return mIsPaymentActive;
    }
}
