/*
 * Error flag only; the empty constructor marks failure, the boolean one sets it directly.
 */
package com.selnera.webservice.responses;

public class UpdateBonlineResponse extends BaseResponse {

    public UpdateBonlineResponse() {
        mIsErrorOccrred = true;
    }

    public UpdateBonlineResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
