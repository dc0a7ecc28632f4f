package com.selnera.webservice.requests;

import java.util.Objects;

public class GetBonLinesByBonNumberRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mBonNumber;
	private String mLanguageShortName;

	public GetBonLinesByBonNumberRequest(String restaurantId, String bonNumber, String languageShortName)
	{
		super();

		mRestaurantId = restaurantId;
		mBonNumber = bonNumber;
		mLanguageShortName = languageShortName;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getBonNumber()
	{
		return mBonNumber;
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
		// A null argument fails instanceof and gives false, as does any object that is not of this
		// type or a subclass.
		if (!(obj instanceof GetBonLinesByBonNumberRequest))
		{
			return false;
		}

		GetBonLinesByBonNumberRequest request = (GetBonLinesByBonNumberRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mBonNumber, request.mBonNumber)
				&& Objects.equals(mLanguageShortName, request.mLanguageShortName);
	}
}
