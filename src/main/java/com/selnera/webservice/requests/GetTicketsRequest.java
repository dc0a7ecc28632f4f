package com.selnera.webservice.requests;

import java.util.Objects;

public class GetTicketsRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;

	public GetTicketsRequest(String restaurantId, String cardId)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetTicketsRequest))
		{
			return false;
		}

		GetTicketsRequest request = (GetTicketsRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mCardId, request.mCardId);
	}
}
