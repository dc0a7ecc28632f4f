/*
 * Carries voucher data back from the service; the no-argument constructor marks an error and holds
 * null data, while the data constructor leaves the inherited flag alone.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.VoucherData_DTO;

public class GetVouchersResponse extends BaseResponse {

    private VoucherData_DTO mVoucherData;

    public GetVouchersResponse() {
        mIsErrorOccrred = true;
    }

    public GetVouchersResponse(VoucherData_DTO voucherData) {
        mVoucherData = voucherData;
    }

    public VoucherData_DTO getVoucherData() {
        return mVoucherData;
    }
}
