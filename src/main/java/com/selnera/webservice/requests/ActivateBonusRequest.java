/*
 * Holds the parameters of a bonus activation for one card. The constructor sets every field and
 * the getters only read them. Equality is inherited from Object, so two requests with equal values
 * are not equal.
 */
package com.selnera.webservice.requests;

import java.math.BigDecimal;
import java.util.Date;

public class ActivateBonusRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mSyncId;
	private String mCardId;
	private String mBonusLevelId;
	/**
	 * Stored as passed and not copied, so later changes by the caller show through.
	 */
	private Date mActivationDate;
	/**
	 * BigDecimal keeps the point count exact, without binary rounding.
	 */
	private BigDecimal mRemainingPoints;

	public ActivateBonusRequest(String restaurantId, String syncId, String cardId, String bonusLevelId, Date activationDate, BigDecimal remainingPoints)
	{
		super();

		mRestaurantId = restaurantId;
		mSyncId = syncId;
		mCardId = cardId;
		mBonusLevelId = bonusLevelId;
		mActivationDate = activationDate;
		mRemainingPoints = remainingPoints;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getSyncId()
	{
		return mSyncId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public String getBonusLevelId()
	{
		return mBonusLevelId;
	}

	public Date getActivationDate()
	{
		return mActivationDate;
	}

	public BigDecimal getRemainingPoints()
	{
		return mRemainingPoints;
	}
}
