/*
 * Holds the parameters of a news feed request: restaurant id, card id and language short name.
 * They are set once in the constructor and returned unchanged by the getters, and equals compares
 * all three.
 */
package com.selnera.webservice.requests;

import java.util.Objects;

public class GetNewsFeedRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	private String mLanguageShortName;

	public GetNewsFeedRequest(String restaurantId, String cardId, String languageShortName)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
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
		if (!(obj instanceof GetNewsFeedRequest))
		{
			return false;
		}

		GetNewsFeedRequest request = (GetNewsFeedRequest) obj;
		// Every field goes through Objects.equals, so a null card id matches only another null
		// card id, and the language must match as well.
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mCardId, request.mCardId)
				&& Objects.equals(mLanguageShortName, request.mLanguageShortName);
	}
}
