/*
 * Only an error flag: set when built bare, otherwise taken from the argument.
 */
package com.selnera.webservice.responses;

public class LogResponse extends BaseResponse {

    public LogResponse() {
        mIsErrorOccrred = true;
    }

    public LogResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
