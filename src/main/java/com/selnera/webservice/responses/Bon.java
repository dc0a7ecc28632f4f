package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.Bon_DTO;

import java.util.Date;

/**
 * Head data of one receipt, as the app shows it in its transaction list.
 */
public class Bon {

    public enum BonType {
        Charging,
        Payout,
        Consumption
    }

    private String mBonNumber;
    private Integer mCashPointNumber;
    private Date mBonCreationDate;
    private BonType mBonType;
    private boolean mIsZeroPayoutBon;

    public Bon(Bon_DTO dto) {
        mBonNumber = dto.BonNumber;
        mCashPointNumber = dto.CashPointNumber;
        mBonCreationDate = dto.BonCreationDate;
        // Both enums use the same constant names.
        mBonType = dto.BonType != null ? BonType.valueOf(dto.BonType.name()) : null;
        mIsZeroPayoutBon = Boolean.TRUE.equals(dto.IsZeroPayoutBon);
    }

    public String getBonNumber() {
        return mBonNumber;
    }

    /**
     * Null when the receipt was not booked at a cash point.
     */
    public Integer getCashPointNumber() {
        return mCashPointNumber;
    }

    public Date getBonCreationDate() {
        return mBonCreationDate;
    }

    public BonType getBonType() {
        return mBonType;
    }

    /**
     * True for a payout receipt of zero amount, which the transaction list leaves out.
     */
    public boolean isZeroPayoutBon() {
        return mIsZeroPayoutBon;
    }
}
