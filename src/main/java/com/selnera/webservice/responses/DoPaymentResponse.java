/*
 * Payment start result: the bare constructor flags an error, while the URL constructor leaves the
 * flag false.
 */
package com.selnera.webservice.responses;

public class DoPaymentResponse extends BaseResponse {

    private String mPaymentUrl;

    public DoPaymentResponse() {
        mIsErrorOccrred = true;
    }

    public DoPaymentResponse(String paymentUrl) {
        mPaymentUrl = paymentUrl;
    }

    public String getPaymentUrl() {
        return mPaymentUrl;
    }
}
