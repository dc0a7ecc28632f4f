/*
 * Nothing but an error flag: failed when constructed empty, else as the boolean says.
 */
package com.selnera.webservice.responses;

public class SetFeedbackPersonAnswerResponse extends BaseResponse {

    public SetFeedbackPersonAnswerResponse() {
        mIsErrorOccrred = true;
    }

    public SetFeedbackPersonAnswerResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
