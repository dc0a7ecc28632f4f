/*
 * Holds the cash points the server reports as BLE enabled. The no-arg form flags failure with a
 * null array; the array form stores it as given and leaves the flag false until a status is set.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfCashpoint_DTO;

public class GetBleEnabledCashpointsResponse extends BaseResponse {

    private ArrayOfCashpoint_DTO mCashpoints;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetBleEnabledCashpointsResponse() {
        mIsErrorOccrred = true;
    }

    public GetBleEnabledCashpointsResponse(ArrayOfCashpoint_DTO cashpoints) {
        mCashpoints = cashpoints;
    }

    public ArrayOfCashpoint_DTO getCashpoints() {
        return mCashpoints;
    }
}
