/*
 * Carries no data beyond the error flag, which is set to failed without an argument.
 */
package com.selnera.webservice.responses;

public class ResendMailActivationResponse extends BaseResponse {

    public ResendMailActivationResponse() {
        mIsErrorOccrred = true;
    }

    public ResendMailActivationResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
