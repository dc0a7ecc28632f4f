/*
 * Holds the feedback programs the server offers. The no-arg form marks failure and leaves the
 * array null; the array form stores it as received, keeping the error flag false unless a status
 * is set later.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfFeedbackProgram_DTO;

public class GetFeedbackProgramResponse extends BaseResponse {

    private ArrayOfFeedbackProgram_DTO mFeedbackPrograms;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetFeedbackProgramResponse() {
        mIsErrorOccrred = true;
    }

    public GetFeedbackProgramResponse(ArrayOfFeedbackProgram_DTO feedbackPrograms) {
        mFeedbackPrograms = feedbackPrograms;
    }

    public ArrayOfFeedbackProgram_DTO getFeedbackPrograms() {
        return mFeedbackPrograms;
    }
}
