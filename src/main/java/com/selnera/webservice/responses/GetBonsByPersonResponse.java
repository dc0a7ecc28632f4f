/*
 * Turns the server's receipt array into a list of Bon objects. The list starts empty, so getBons
 * never returns null: a failed response or a null array both give an empty list.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfBon_DTO;
import com.selnera.webservice.easywsdl.Bon_DTO;

import java.util.ArrayList;
import java.util.List;

public class GetBonsByPersonResponse extends BaseResponse {

    private List<Bon> mBons = new ArrayList<>();

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetBonsByPersonResponse() {
        mIsErrorOccrred = true;
    }

    /**
     * Null entries are skipped. For example, three entries with one null yield two Bons, in server
     * order.
     */
    public GetBonsByPersonResponse(ArrayOfBon_DTO bons) {
        if (bons != null) {
            for (Bon_DTO bon : bons) {
                if (bon != null) {
                    mBons.add(new Bon(bon));
                }
            }
        }
    }

    public List<Bon> getBons() {
        return mBons;
    }
}
