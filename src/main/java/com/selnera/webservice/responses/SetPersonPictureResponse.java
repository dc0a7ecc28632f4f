package com.selnera.webservice.responses;

public class SetPersonPictureResponse extends BaseResponse {

    /**
     * Marks the response as failed until the server's status is set.
     */
    public SetPersonPictureResponse() {
        mIsErrorOccrred = true;
    }
}
