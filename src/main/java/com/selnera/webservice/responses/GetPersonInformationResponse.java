/*
 * Holds one person's information object from the server. The no-arg form marks failure with a null
 * object; the other form stores the object as given and keeps the error flag false until a status
 * is set.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.PersonInformation_DTO;

public class GetPersonInformationResponse extends BaseResponse {

    private PersonInformation_DTO mPersonInformation;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetPersonInformationResponse() {
        mIsErrorOccrred = true;
    }

    public GetPersonInformationResponse(PersonInformation_DTO personInformation) {
        mPersonInformation = personInformation;
    }

    public PersonInformation_DTO getPersonInformation() {
        return mPersonInformation;
    }
}
