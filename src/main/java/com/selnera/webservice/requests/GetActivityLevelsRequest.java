package com.selnera.webservice.requests;

import java.util.Objects;

public class GetActivityLevelsRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mActivityLevelId;

	public GetActivityLevelsRequest(String restaurantId, String activityLevelId)
	{
		super();

		mRestaurantId = restaurantId;
		mActivityLevelId = activityLevelId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getActivityLevelId()
	{
		return mActivityLevelId;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetActivityLevelsRequest))
		{
			return false;
		}

		GetActivityLevelsRequest request = (GetActivityLevelsRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mActivityLevelId, request.mActivityLevelId);
	}
}
