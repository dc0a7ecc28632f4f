/*
 * Holds every customer group's information as one server array. The failed form sets the error
 * flag and keeps the array null. The success form stores the given array as is and leaves the flag
 * false, so a status set later decides the final result.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfCustomerGroupInformation_DTO;

public class GetAllCustomerGroupInformationResponse extends BaseResponse {

    private ArrayOfCustomerGroupInformation_DTO mAllCustomerGroupInformation;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetAllCustomerGroupInformationResponse() {
        mIsErrorOccrred = true;
    }

    public GetAllCustomerGroupInformationResponse(ArrayOfCustomerGroupInformation_DTO allCustomerGroupInformation) {
        mAllCustomerGroupInformation = allCustomerGroupInformation;
    }

    /**
     * Null on the failed form; on the success form it is exactly what the caller passed, which may
     * itself be null.
     */
    public ArrayOfCustomerGroupInformation_DTO getAllCustomerGroupInformation() {
        return mAllCustomerGroupInformation;
    }
}
