package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.BonusLevel_DTO;

import java.util.Date;
import java.util.UUID;

/**
 * One level of a bonus program. A level is activated once the program's points reach its lower
 * limit and used when the bonus has been granted at the till.
 */
public class BonusLevel {

    private UUID mBonusLevelId;
    private String mLowerLimit;
    private boolean mIsActivationPossible;
    private Date mActivationDate;
    private Date mUseDate;

    public BonusLevel(BonusLevel_DTO dto) {
        mBonusLevelId = dto.BonusLevelId;
        mLowerLimit = dto.LowerLimit != null ? dto.LowerLimit.toPlainString() : null;
        mIsActivationPossible = Boolean.TRUE.equals(dto.IsActivationPossible);
        mActivationDate = dto.ActivationDate;
        mUseDate = dto.UseDate;
    }

    public UUID getBonusLevelId() {
        return mBonusLevelId;
    }

    /**
     * The points needed for this level, as plain decimal text.
     */
    public String getLowerLimit() {
        return mLowerLimit;
    }

    public boolean getIsActivationPossible() {
        return mIsActivationPossible;
    }

    /**
     * Null while the level is not activated.
     */
    public Date getActivationDate() {
        return mActivationDate;
    }

    /**
     * Null while the activated level has not been used.
     */
    public Date getUseDate() {
        return mUseDate;
    }
}
