package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.PersonInformation_DTO;

/**
 * Carries the person data that was sent, so the listener can take it over once the server has
 * accepted it.
 */
public class UpdatePersonDataResponse extends BaseResponse {

    private PersonInformation_DTO mPersonInformation;

    /**
     * Marks the response as failed until the server's status is set.
     */
    public UpdatePersonDataResponse() {
        mIsErrorOccrred = true;
    }

    public PersonInformation_DTO getPersonInformation() {
        return mPersonInformation;
    }

    public void setPersonInformation(PersonInformation_DTO personInformation) {
        mPersonInformation = personInformation;
    }
}
