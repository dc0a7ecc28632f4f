/*
 * News feed activation result: failed when built without arguments, otherwise the flag passed in.
 */
package com.selnera.webservice.responses;

public class ActivateNewsFeedResponse extends BaseResponse {

    public ActivateNewsFeedResponse() {
        mIsErrorOccrred = true;
    }

    public ActivateNewsFeedResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
