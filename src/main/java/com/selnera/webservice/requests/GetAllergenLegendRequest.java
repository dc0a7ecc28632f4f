package com.selnera.webservice.requests;

import java.util.Objects;

public class GetAllergenLegendRequest extends BaseRequest
{
	private String mRestaurantId;

	public GetAllergenLegendRequest(String restaurantId)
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
		if (!(obj instanceof GetAllergenLegendRequest))
		{
			return false;
		}

		GetAllergenLegendRequest request = (GetAllergenLegendRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId);
	}
}
