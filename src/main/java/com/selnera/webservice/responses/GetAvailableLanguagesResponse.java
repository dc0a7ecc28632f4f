/*
 * Holds the languages the server offers. The failed form sets the error flag and has no array. The
 * success form stores the array unchanged and keeps the flag false, unless a status set later
 * reports an error.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfLanguage_DTO;

public class GetAvailableLanguagesResponse extends BaseResponse {

    private ArrayOfLanguage_DTO mAvailableLanguages;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetAvailableLanguagesResponse() {
        mIsErrorOccrred = true;
    }

    public GetAvailableLanguagesResponse(ArrayOfLanguage_DTO availableLanguages) {
        mAvailableLanguages = availableLanguages;
    }

    public ArrayOfLanguage_DTO getAvailableLanguages() {
        return mAvailableLanguages;
    }
}
