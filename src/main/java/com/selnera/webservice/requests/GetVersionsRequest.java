package com.selnera.webservice.requests;

import java.util.Objects;

public class GetVersionsRequest extends BaseRequest
{
	private String mRestaurantId;

	public GetVersionsRequest(String restaurantId)
	{
		super();

		mRestaurantId = restaurantId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetVersionsRequest))
		{
			return false;
		}

		GetVersionsRequest request = (GetVersionsRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId);
	}
}
