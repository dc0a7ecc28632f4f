/*
 * Holds the parking garage information the server returned. The no-arg constructor flags failure
 * with a null array. The array constructor stores the array unchanged and leaves the error flag
 * false until a card status is set.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfParkingGarageInformation_DTO;

public class GetGarageInformationResponse extends BaseResponse {

    private ArrayOfParkingGarageInformation_DTO mGarageInformation;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetGarageInformationResponse() {
        mIsErrorOccrred = true;
    }

    public GetGarageInformationResponse(ArrayOfParkingGarageInformation_DTO garageInformation) {
        mGarageInformation = garageInformation;
    }

    public ArrayOfParkingGarageInformation_DTO getGarageInformation() {
        return mGarageInformation;
    }
}
