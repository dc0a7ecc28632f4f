/*
 * Just an error flag: set by the empty constructor, copied by the other.
 */
package com.selnera.webservice.responses;

public class OrderCheckoutResponse extends BaseResponse {

    public OrderCheckoutResponse() {
        mIsErrorOccrred = true;
    }

    public OrderCheckoutResponse(boolean isErrorOccurred) {
        mIsErrorOccrred = isErrorOccurred;
    }
}
