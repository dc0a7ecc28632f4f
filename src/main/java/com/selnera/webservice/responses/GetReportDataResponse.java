/*
 * Wraps report bytes from the server; the no-argument constructor marks the response as failed.
 */
package com.selnera.webservice.responses;

public class GetReportDataResponse extends BaseResponse {

    private byte[] mData;

    public GetReportDataResponse() {
        mIsErrorOccrred = true;
    }

    public GetReportDataResponse(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
