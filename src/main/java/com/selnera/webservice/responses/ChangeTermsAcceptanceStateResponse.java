package com.selnera.webservice.responses;

/**
 * Carries the short name of the term whose state was changed, so the listener knows which term
 * the status belongs to.
 */
public class ChangeTermsAcceptanceStateResponse extends BaseResponse {

    private String mTermShortName;

    /**
     * Reports an error for the given term.
     */
    public ChangeTermsAcceptanceStateResponse(String termShortName) {
        this(termShortName, true);
    }

    public ChangeTermsAcceptanceStateResponse(String termShortName, boolean isErrorOccurred) {
        mTermShortName = termShortName;
        mIsErrorOccrred = isErrorOccurred;
    }

    public String getTermShortName() {
        return mTermShortName;
    }
}
