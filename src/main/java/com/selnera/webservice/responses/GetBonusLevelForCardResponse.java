/*
 * Converts the bonus programs reported for one card into BonusProgram objects, which convert their
 * own levels in turn. The program list starts empty, so a failed response or a null array reads as
 * no programs rather than null.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfBonusProgram_DTO;
import com.selnera.webservice.easywsdl.BonusProgram_DTO;

import java.util.ArrayList;
import java.util.List;

public class GetBonusLevelForCardResponse extends BaseResponse {

    private String mCardId;
    private List<BonusProgram> mBonusPrograms = new ArrayList<>();

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetBonusLevelForCardResponse() {
        mIsErrorOccrred = true;
    }

    /**
     * Each non-null program entry becomes one BonusProgram, kept in server order, and null entries
     * are dropped. The card id is stored even when the array is null, so a listener still knows
     * which card the empty result belongs to.
     */
    public GetBonusLevelForCardResponse(String cardId, ArrayOfBonusProgram_DTO bonusPrograms) {
        mCardId = cardId;
        if (bonusPrograms != null) {
            for (BonusProgram_DTO bonusProgram : bonusPrograms) {
                if (bonusProgram != null) {
                    mBonusPrograms.add(new BonusProgram(bonusProgram));
                }
            }
        }
    }

    /**
     * The card the server reported the programs for.
     */
    public String getCardId() {
        return mCardId;
    }

    public List<BonusProgram> getBonusPrograms() {
        return mBonusPrograms;
    }
}
