/*
 * Wraps the payment URL returned for a mobile payment. The no-arg form flags failure and keeps the
 * URL null; the URL form keeps the flag false unless a status set later changes it.
 */
package com.selnera.webservice.responses;

public class DoMobilePaymentResponse extends BaseResponse {

    private String mPaymentUrl;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public DoMobilePaymentResponse() {
        mIsErrorOccrred = true;
    }

    public DoMobilePaymentResponse(String paymentUrl) {
        mPaymentUrl = paymentUrl;
    }

    public String getPaymentUrl() {
        return mPaymentUrl;
    }
}
