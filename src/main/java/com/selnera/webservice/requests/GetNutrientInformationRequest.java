/*
 * Carries a nutrient-information query for one card and restaurant over a date range. The
 * constructor fixes all four values, the getters return them, and equals compares them.
 */
package com.selnera.webservice.requests;

import java.util.Date;
import java.util.Objects;

public class GetNutrientInformationRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	/**
	 * Either bound may be null; equals then needs the other request's bound to be null too.
	 */
	private Date mDateFrom;
	private Date mDateUntil;

	public GetNutrientInformationRequest(String restaurantId, String cardId, Date dateFrom, Date dateUntil)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mDateFrom = dateFrom;
		mDateUntil = dateUntil;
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

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetNutrientInformationRequest))
		{
			return false;
		}

		GetNutrientInformationRequest request = (GetNutrientInformationRequest) obj;
		// Date.equals compares millisecond timestamps, so two separately created dates naming the
		// same instant match.
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mCardId, request.mCardId) && Objects.equals(mDateFrom, request.mDateFrom)
				&& Objects.equals(mDateUntil, request.mDateUntil);
	}
}
