package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.BonusLevel_DTO;
import com.selnera.webservice.easywsdl.BonusProgram_DTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A bonus program of the card's customer group with the points collected so far and its levels.
 */
public class BonusProgram {

    private String mBonusProgramName;
    private Integer mCustomerGroup_BonusLogic_ID;
    private String mValue;
    private List<BonusLevel> mBonusLevels = new ArrayList<>();

    public BonusProgram(BonusProgram_DTO dto) {
        mBonusProgramName = dto.BonusProgramName;
        mCustomerGroup_BonusLogic_ID = dto.CustomerGroup_BonusLogic_ID;
        mValue = dto.Value != null ? dto.Value.toPlainString() : null;
        if (dto.BonusLevels != null) {
            for (BonusLevel_DTO level : dto.BonusLevels) {
                if (level != null) {
                    mBonusLevels.add(new BonusLevel(level));
                }
            }
        }
    }

    public String getBonusProgramName() {
        return mBonusProgramName;
    }

    /**
     * Identifies the program; the app stores it to remember the user's favorite.
     */
    public Integer getCustomerGroup_BonusLogic_ID() {
        return mCustomerGroup_BonusLogic_ID;
    }

    /**
     * The points collected so far, as plain decimal text.
     */
    public String getValue() {
        return mValue;
    }

    public List<BonusLevel> getBonusLevels() {
        return mBonusLevels;
    }
}
