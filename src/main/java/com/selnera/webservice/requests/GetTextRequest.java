/*
 * Describes one text lookup by restaurant, language short name, cashpoint type short name and text
 * key, all set by the constructor and read through getters. Equals compares all four, so each
 * distinct key or language makes a separate request.
 */
package com.selnera.webservice.requests;

import java.util.Objects;

public class GetTextRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mLanguateShortName;
	private String mCashPointTypeShortName;
	private String mTextKey;

	public GetTextRequest(String restaurantId, String languateShortName, String cashPointTypeShortName, String textKey)
	{
		super();

		mRestaurantId = restaurantId;
		mLanguateShortName = languateShortName;
		mCashPointTypeShortName = cashPointTypeShortName;
		mTextKey = textKey;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getLanguateShortName()
	{
		return mLanguateShortName;
	}

	public String getCashPointTypeShortName()
	{
		return mCashPointTypeShortName;
	}

	public String getTextKey()
	{
		return mTextKey;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetTextRequest))
		{
			return false;
		}

		GetTextRequest request = (GetTextRequest) obj;
		// All four fields must match, the cashpoint type included; for example, two requests that
		// differ only in text key are unequal.
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mLanguateShortName, request.mLanguateShortName)
				&& Objects.equals(mCashPointTypeShortName, request.mCashPointTypeShortName)
				&& Objects.equals(mTextKey, request.mTextKey);
	}
}
