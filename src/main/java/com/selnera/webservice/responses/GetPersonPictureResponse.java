/*
 * Holds a person's picture bytes, or a failure with no bytes. The getter returns the array itself,
 * not a copy.
 */
package com.selnera.webservice.responses;

public class GetPersonPictureResponse extends BaseResponse {

    private byte[] mPicture;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetPersonPictureResponse() {
        mIsErrorOccrred = true;
    }

    public GetPersonPictureResponse(byte[] picture) {
        mPicture = picture;
    }

    public byte[] getPicture() {
        return mPicture;
    }
}
