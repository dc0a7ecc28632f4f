/*
 * Carries a card's monthly limit figures, its balance, two permission flags and a payment type
 * string. The failed form leaves every amount 0, both flags false and the type null, so a zero
 * balance means nothing unless the error flag is checked first.
 */
package com.selnera.webservice.responses;

/**
 * Limits and balance of a card. All amounts are in cents.
 */
public class GetLimitsByCardResponse extends BaseResponse {

    private int mRemainingMonthSumInCent;
    private int mConsumedMonthSumInCent;
    private int mMaximumLoadValueInCent;
    private int mCurrentSaldoInCent;
    private boolean mIsHceAllowed;
    private boolean mIsChargingAllowed;
    private String mCardPaymentType;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetLimitsByCardResponse() {
        mIsErrorOccrred = true;
    }

    /**
     * Arguments are positional ints in cents. For example, a balance of 12.50 arrives as
     * currentSaldoInCent 1250. Swapping two of the four int arguments still compiles.
     */
    public GetLimitsByCardResponse(int remainingMonthSumInCent, int consumedMonthSumInCent, int maximumLoadValueInCent,
                                   int currentSaldoInCent, boolean isHceAllowed, boolean isChargingAllowed, String cardPaymentType) {
        mRemainingMonthSumInCent = remainingMonthSumInCent;
        mConsumedMonthSumInCent = consumedMonthSumInCent;
        mMaximumLoadValueInCent = maximumLoadValueInCent;
        mCurrentSaldoInCent = currentSaldoInCent;
        mIsHceAllowed = isHceAllowed;
        mIsChargingAllowed = isChargingAllowed;
        mCardPaymentType = cardPaymentType;
    }

    public int getRemainingMonthSumInCent() {
        return mRemainingMonthSumInCent;
    }

    /**
     * Returns the amount consumed this month, in cents.
     */
    public int getmConsumedMonthSumInCent() {
        return mConsumedMonthSumInCent;
    }

    public int getMaximumLoadValueInCent() {
        return mMaximumLoadValueInCent;
    }

    public int getCurrentSaldoInCent() {
        return mCurrentSaldoInCent;
    }

    public boolean isHceAllowed() {
        return mIsHceAllowed;
    }

    public boolean isChargingAllowed() {
        return mIsChargingAllowed;
    }

    public String getCardPaymentType() {
        return mCardPaymentType;
    }
}
