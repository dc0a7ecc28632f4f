/*
 * Holds the bon lines found for one person. The no-arg form flags failure with null lines; the
 * other form keeps the server array unchanged.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfBonline_DTO;
import com.selnera.webservice.easywsdl.Bonline_DTO;

import java.util.List;

public class GetBonLinesByPersonResponse extends BaseResponse {

    private ArrayOfBonline_DTO mBonlines;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetBonLinesByPersonResponse() {
        mIsErrorOccrred = true;
    }

    public GetBonLinesByPersonResponse(ArrayOfBonline_DTO bonlines) {
        mBonlines = bonlines;
    }

    /**
     * The array is returned as a List, which its type allows; it is null when the response failed.
     */
    public List<Bonline_DTO> getBonlines() {
        return mBonlines;
    }
}
