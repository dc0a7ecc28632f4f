package com.selnera.webservice.requests;

import com.selnera.webservice.easywsdl.Enums;

import java.util.Date;
import java.util.Objects;

/**
 * A null bon type asks for the last bon of any type.
 */
public class GetLastBonByPersonRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	private Date mDateFrom;
	private Date mDateUntil;
	private Enums.BonType_CS mBonType;

	public GetLastBonByPersonRequest(String restaurantId, String cardId, Date dateFrom, Date dateUntil, Enums.BonType_CS bonType)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mDateFrom = dateFrom;
		mDateUntil = dateUntil;
		mBonType = bonType;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public Date getDateFrom()
	{
		return mDateFrom;
	}

	public Date getDateUntil()
	{
		return mDateUntil;
	}

	public Enums.BonType_CS getBonType()
	{
		return mBonType;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetLastBonByPersonRequest))
		{
			return false;
		}

		GetLastBonByPersonRequest request = (GetLastBonByPersonRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mCardId, request.mCardId) && Objects.equals(mDateFrom, request.mDateFrom)
				&& Objects.equals(mDateUntil, request.mDateUntil) && Objects.equals(mBonType, request.mBonType);
	}
}
