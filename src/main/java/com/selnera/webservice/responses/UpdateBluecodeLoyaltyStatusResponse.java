/*
 * Keeps only an error flag, marked as failed by the plain constructor and given by the other.
 */
package com.selnera.webservice.responses;

public class UpdateBluecodeLoyaltyStatusResponse extends BaseResponse {

    public UpdateBluecodeLoyaltyStatusResponse() {
        mIsErrorOccrred = true;
    }

    public UpdateBluecodeLoyaltyStatusResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
