package com.selnera.webservice.responses;

public class GetPasswordResetResponse extends BaseResponse {

    /**
     * Marks the response as failed until the server's status is set.
     */
    public GetPasswordResetResponse() {
        mIsErrorOccrred = true;
    }
}
