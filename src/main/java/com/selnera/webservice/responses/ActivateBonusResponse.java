/*
 * Bonus activation result; no-arg construction means failure, and a later setCardStatusError
 * replaces the flag.
 */
package com.selnera.webservice.responses;

public class ActivateBonusResponse extends BaseResponse {

    public ActivateBonusResponse() {
        mIsErrorOccrred = true;
    }

    public ActivateBonusResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
