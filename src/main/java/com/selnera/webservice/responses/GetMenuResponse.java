/*
 * Carries a menu as a URL, as PDF bytes, or both. The success constructor accepts either one as
 * null, and getPdf returns the stored array itself rather than a copy.
 */
package com.selnera.webservice.responses;

public class GetMenuResponse extends BaseResponse {

    private String mUrl;
    private byte[] mPdf;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetMenuResponse() {
        mIsErrorOccrred = true;
    }

    public GetMenuResponse(String url, byte[] pdf) {
        mUrl = url;
        mPdf = pdf;
    }

    public String getUrl() {
        return mUrl;
    }

    public byte[] getPdf() {
        return mPdf;
    }
}
