/*
 * Carries the parameters of a bon-lines query for one card over a date range in one language. The
 * constructor sets them once and the getters expose them, and equals compares all five values.
 */
package com.selnera.webservice.requests;

import java.util.Date;
import java.util.Objects;

public class GetBonLinesByPersonRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	/**
	 * The two dates bound the queried period; they are held as given, and this class does not
	 * relate them to each other.
	 */
	private Date mDateFrom;
	private Date mDateUntil;
	private String mLanguageShortName;

	public GetBonLinesByPersonRequest(String restaurantId, String cardId, Date dateFrom, Date dateUntil, String languageShortName)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mDateFrom = dateFrom;
		mDateUntil = dateUntil;
		mLanguageShortName = languageShortName;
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

	public String getLanguageShortName()
	{
		return mLanguageShortName;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetBonLinesByPersonRequest))
		{
			return false;
		}

		GetBonLinesByPersonRequest request = (GetBonLinesByPersonRequest) obj;
		// Objects.equals counts two nulls as equal, so requests that both leave a date open still
		// match, and dates compare by their millisecond value.
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mCardId, request.mCardId) && Objects.equals(mDateFrom, request.mDateFrom)
				&& Objects.equals(mDateUntil, request.mDateUntil)
				&& Objects.equals(mLanguageShortName, request.mLanguageShortName);
	}
}
