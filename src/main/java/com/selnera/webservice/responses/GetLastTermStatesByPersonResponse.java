/*
 * Holds the latest term states recorded for a person. The failed form flags an error and keeps the
 * array null. The success form stores the server array unchanged, with the flag false until a
 * status is set.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfTermState_DTO;

public class GetLastTermStatesByPersonResponse extends BaseResponse {

    private ArrayOfTermState_DTO mLastTermStates;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetLastTermStatesByPersonResponse() {
        mIsErrorOccrred = true;
    }

    public GetLastTermStatesByPersonResponse(ArrayOfTermState_DTO lastTermStates) {
        mLastTermStates = lastTermStates;
    }

    public ArrayOfTermState_DTO getLastTermStates() {
        return mLastTermStates;
    }
}
