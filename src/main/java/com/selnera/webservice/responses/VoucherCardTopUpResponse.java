/*
 * Reports the value of a voucher card top-up in cents. A failed response from the no-arg
 * constructor reports 0, so check the error state first.
 */
package com.selnera.webservice.responses;

public class VoucherCardTopUpResponse extends BaseResponse {

    private int mValueInCent;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public VoucherCardTopUpResponse() {
        mIsErrorOccrred = true;
    }

    public VoucherCardTopUpResponse(int valueInCent) {
        mValueInCent = valueInCent;
    }

    public int getValueInCent() {
        return mValueInCent;
    }
}
