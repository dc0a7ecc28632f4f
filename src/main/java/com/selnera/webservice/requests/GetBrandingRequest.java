package com.selnera.webservice.requests;

import java.util.Objects;

public class GetBrandingRequest extends BaseRequest
{
	private String mRestaurantId;

	public GetBrandingRequest(String restaurantId)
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
		if (!(obj instanceof GetBrandingRequest))
		{
			return false;
		}

		GetBrandingRequest request = (GetBrandingRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId);
	}
}
