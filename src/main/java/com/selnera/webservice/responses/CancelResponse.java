package com.selnera.webservice.responses;

/**
 * Given to the listener of a request that was dropped before it reached the server, for example
 * when the web service stops. It counts as an error and carries no status.
 */
public class CancelResponse extends BaseResponse {

    public CancelResponse() {
        mIsErrorOccrred = true;
    }
}
