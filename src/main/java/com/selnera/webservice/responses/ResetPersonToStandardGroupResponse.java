/*
 * Holds only whether the call failed; the no-argument form counts as failed from the start.
 */
package com.selnera.webservice.responses;

public class ResetPersonToStandardGroupResponse extends BaseResponse {

    public ResetPersonToStandardGroupResponse() {
        mIsErrorOccrred = true;
    }

    public ResetPersonToStandardGroupResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
