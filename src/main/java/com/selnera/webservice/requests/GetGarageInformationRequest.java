package com.selnera.webservice.requests;

import java.util.Objects;

public class GetGarageInformationRequest extends BaseRequest
{
	private String mRestaurantId;

	public GetGarageInformationRequest(String restaurantId)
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
		if (!(obj instanceof GetGarageInformationRequest))
		{
			return false;
		}

		GetGarageInformationRequest request = (GetGarageInformationRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId);
	}
}
