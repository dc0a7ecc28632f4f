package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfTableStatus_DTO;
import com.selnera.webservice.easywsdl.Enums;

/**
 * Answer of the table routing service, which reports its own error type instead of a card
 * status.
 */
public class GetTableAreasResponse extends BaseResponse {

    private ArrayOfTableStatus_DTO mArrayOfTableStatus;
    private Enums.TableRoutingError mTableRoutingError;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetTableAreasResponse() {
        mIsErrorOccrred = true;
    }

    public GetTableAreasResponse(ArrayOfTableStatus_DTO arrayOfTableStatus) {
        mArrayOfTableStatus = arrayOfTableStatus;
    }

    public ArrayOfTableStatus_DTO getArrayOfTableStatus() {
        return mArrayOfTableStatus;
    }

    public Enums.TableRoutingError getTableRoutingError() {
        return mTableRoutingError;
    }

    /**
     * Only ERR_NONE counts as success.
     */
    public void setTableRoutingError(Enums.TableRoutingError tableRoutingError) {
        mTableRoutingError = tableRoutingError;
        mIsErrorOccrred = tableRoutingError != Enums.TableRoutingError.ERR_NONE;
    }
}
