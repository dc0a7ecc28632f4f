/*
 * Card top-up result: failed when built bare, else carrying the given error flag.
 */
package com.selnera.webservice.responses;

public class CardTopupResponse extends BaseResponse {

    public CardTopupResponse() {
        mIsErrorOccrred = true;
    }

    public CardTopupResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
