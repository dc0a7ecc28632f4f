/*
 * Password change result, failed by default; a status set afterwards decides the flag.
 */
package com.selnera.webservice.responses;

public class ChangePasswordResponse extends BaseResponse {

    public ChangePasswordResponse() {
        mIsErrorOccrred = true;
    }

    public ChangePasswordResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
