/*
 * Holds the contact information entries from the server. The failed form sets the error flag and
 * has a null array. The success form keeps the array unchanged and leaves the flag false until a
 * status decides otherwise.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfContactInformation_DTO;

public class GetContactInformationResponse extends BaseResponse {

    private ArrayOfContactInformation_DTO mContactInformation;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetContactInformationResponse() {
        mIsErrorOccrred = true;
    }

    public GetContactInformationResponse(ArrayOfContactInformation_DTO contactInformation) {
        mContactInformation = contactInformation;
    }

    public ArrayOfContactInformation_DTO getContactInformation() {
        return mContactInformation;
    }
}
