package com.selnera.webservice.responses;

public class SendMessageResponse extends BaseResponse {

    /**
     * Marks the response as failed until the server's status is set.
     */
    public SendMessageResponse() {
        mIsErrorOccrred = true;
    }
}
