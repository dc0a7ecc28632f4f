package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.Bon_DTO;

public class GetLastBonByPersonResponse extends BaseResponse {

    private Bon mBon;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetLastBonByPersonResponse() {
        mIsErrorOccrred = true;
    }

    public GetLastBonByPersonResponse(Bon_DTO bon) {
        mBon = bon != null ? new Bon(bon) : null;
    }

    /**
     * Null when the person has no bon of the asked type in the period.
     */
    public Bon getBon() {
        return mBon;
    }
}
