/*
 * Allergen legend result: built bare it flags an error, and built with bytes the flag stays false.
 */
package com.selnera.webservice.responses;

public class GetAllergenLegendResponse extends BaseResponse {

    private byte[] mLegend;

    public GetAllergenLegendResponse() {
        mIsErrorOccrred = true;
    }

    public GetAllergenLegendResponse(byte[] legend) {
        mLegend = legend;
    }

    public byte[] getLegend() {
        return mLegend;
    }
}
