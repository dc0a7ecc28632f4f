/*
 * PIN change result; the bare constructor flags an error, and the other sets it.
 */
package com.selnera.webservice.responses;

public class ChangePINResponse extends BaseResponse {

    public ChangePINResponse() {
        mIsErrorOccrred = true;
    }

    public ChangePINResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
