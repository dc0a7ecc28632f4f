/*
 * Holds the allergen list returned by the server. The no-arg form flags failure with a null list;
 * the list form stores the array unchanged and leaves the flag false until a status is set.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfAllergenInformation_DTO;

public class GetAllergensResponse extends BaseResponse {

    private ArrayOfAllergenInformation_DTO mAllergens;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetAllergensResponse() {
        mIsErrorOccrred = true;
    }

    public GetAllergensResponse(ArrayOfAllergenInformation_DTO allergens) {
        mAllergens = allergens;
    }

    public ArrayOfAllergenInformation_DTO getAllergens() {
        return mAllergens;
    }
}
