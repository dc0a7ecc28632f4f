/*
 * Payment request cancellation result; the no-arg constructor reports failure, and
 * setCardStatusError recomputes the flag.
 */
package com.selnera.webservice.responses;

public class CancelPaymentRequestResponse extends BaseResponse {

    public CancelPaymentRequestResponse() {
        mIsErrorOccrred = true;
    }

    public CancelPaymentRequestResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
