/*
 * Reports success or failure alone; without an argument it starts out as failed.
 */
package com.selnera.webservice.responses;

public class RegisterUserResponse extends BaseResponse {

    public RegisterUserResponse() {
        mIsErrorOccrred = true;
    }

    public RegisterUserResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
