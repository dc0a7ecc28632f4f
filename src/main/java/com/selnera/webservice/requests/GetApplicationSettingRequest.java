package com.selnera.webservice.requests;

import java.util.Objects;

public class GetApplicationSettingRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mKey;

	public GetApplicationSettingRequest(String restaurantId, String key)
	{
		super();

		mRestaurantId = restaurantId;
		mKey = key;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getKey()
	{
		return mKey;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetApplicationSettingRequest))
		{
			return false;
		}

		GetApplicationSettingRequest request = (GetApplicationSettingRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId) && Objects.equals(mKey, request.mKey);
	}
}
