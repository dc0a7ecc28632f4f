/*
 * Carries the texts returned for one text key, together with that key. The no-arg constructor
 * marks failure, while the data constructor leaves the inherited error flag as it is.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfText_DTO;

public class GetTextResponse extends BaseResponse {

    private ArrayOfText_DTO mTexts;
    private String mTextKey;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetTextResponse() {
        mIsErrorOccrred = true;
    }

    public GetTextResponse(ArrayOfText_DTO texts, String textKey) {
        mTexts = texts;
        mTextKey = textKey;
    }

    public ArrayOfText_DTO getTexts() {
        return mTexts;
    }

    public String getTextKey() {
        return mTextKey;
    }
}
