/*
 * Bundles the parameters of a bon query for one card: restaurant, a date range and a cashpoint
 * number range, each stored by the constructor and read through getters. Equality compares all six
 * values, so two requests match only when every bound agrees.
 */
package com.selnera.webservice.requests;

import java.util.Date;
import java.util.Objects;

public class GetBonsByPersonRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	private Date mDateFrom;
	private Date mDateUntil;
	/**
	 * Boxed Integer, so either cashpoint bound can be null.
	 */
	private Integer mCashpointNumberFrom;
	private Integer mCashpointNumberUntil;

	public GetBonsByPersonRequest(String restaurantId, String cardId, Date dateFrom, Date dateUntil, Integer cashpointNumberFrom, Integer cashpointNumberUntil)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mDateFrom = dateFrom;
		mDateUntil = dateUntil;
		mCashpointNumberFrom = cashpointNumberFrom;
		mCashpointNumberUntil = cashpointNumberUntil;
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

	public Integer getCashpointNumberFrom()
	{
		return mCashpointNumberFrom;
	}

	public Integer getCashpointNumberUntil()
	{
		return mCashpointNumberUntil;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetBonsByPersonRequest))
		{
			return false;
		}

		GetBonsByPersonRequest request = (GetBonsByPersonRequest) obj;
		// Objects.equals makes a null bound equal only to another null bound, so a request with
		// cashpoint range 1 to null differs from one with 1 to 5.
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mCardId, request.mCardId) && Objects.equals(mDateFrom, request.mDateFrom)
				&& Objects.equals(mDateUntil, request.mDateUntil)
				&& Objects.equals(mCashpointNumberFrom, request.mCashpointNumberFrom)
				&& Objects.equals(mCashpointNumberUntil, request.mCashpointNumberUntil);
	}
}
