/*
 * Holds the result of an authorization call in one of two forms. The failed form has a null URL;
 * the URL form leaves the error flag false until a server status is set.
 */
package com.selnera.webservice.responses;

public class AuthorizationResponse extends BaseResponse {

    private String mPaymentUrl;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public AuthorizationResponse() {
        mIsErrorOccrred = true;
    }

    public AuthorizationResponse(String paymentUrl) {
        mPaymentUrl = paymentUrl;
    }

    public String getPaymentUrl() {
        return mPaymentUrl;
    }
}
