/*
 * Marks a deletion result as failed by default; the boolean constructor sets the error flag as
 * passed.
 */
package com.selnera.webservice.responses;

public class DeleteSavedPaymentDataResponse extends BaseResponse  {

    public DeleteSavedPaymentDataResponse() {
        mIsErrorOccrred = true;
    }

    public DeleteSavedPaymentDataResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
