/*
 * Holds the nutrient information returned by the server. The failed form sets the error flag and
 * has no array. The success form keeps the array unchanged, and a status set later can still turn
 * the response into a failure.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfNutrientInformation_DTO;

public class GetNutrientInformationResponse extends BaseResponse {

    private ArrayOfNutrientInformation_DTO mNutrientInformation;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetNutrientInformationResponse() {
        mIsErrorOccrred = true;
    }

    public GetNutrientInformationResponse(ArrayOfNutrientInformation_DTO nutrientInformation) {
        mNutrientInformation = nutrientInformation;
    }

    public ArrayOfNutrientInformation_DTO getNutrientInformation() {
        return mNutrientInformation;
    }
}
