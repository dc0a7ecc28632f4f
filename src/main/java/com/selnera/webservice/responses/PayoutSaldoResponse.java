/*
 * Only the error state: true from the no-argument constructor, otherwise the passed value.
 */
package com.selnera.webservice.responses;

public class PayoutSaldoResponse extends BaseResponse {

    public PayoutSaldoResponse() {
        mIsErrorOccrred = true;
    }

    public PayoutSaldoResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
