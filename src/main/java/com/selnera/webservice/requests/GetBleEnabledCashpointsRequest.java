package com.selnera.webservice.requests;

import java.util.Objects;

public class GetBleEnabledCashpointsRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;

	public GetBleEnabledCashpointsRequest(String restaurantId, String cardId)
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
		if (!(obj instanceof GetBleEnabledCashpointsRequest))
		{
			return false;
		}

		GetBleEnabledCashpointsRequest request = (GetBleEnabledCashpointsRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mCardId, request.mCardId);
	}
}
