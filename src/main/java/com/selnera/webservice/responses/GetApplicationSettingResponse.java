/*
 * Pairs one application setting's value with its key, or flags failure with both left null.
 */
package com.selnera.webservice.responses;

public class GetApplicationSettingResponse extends BaseResponse {

    private String mValue;
    private String mKey;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetApplicationSettingResponse() {
        mIsErrorOccrred = true;
    }

    /**
     * The value comes first and the key second; both are Strings, so swapped arguments still
     * compile.
     */
    public GetApplicationSettingResponse(String value, String key) {
        mValue = value;
        mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    public String getKey() {
        return mKey;
    }
}
