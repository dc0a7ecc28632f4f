/*
 * Payment enabling result; failure unless built with an explicit flag or given a status.
 */
package com.selnera.webservice.responses;

public class EnablePaymentResponse extends BaseResponse {

    public EnablePaymentResponse() {
        mIsErrorOccrred = true;
    }

    public EnablePaymentResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
