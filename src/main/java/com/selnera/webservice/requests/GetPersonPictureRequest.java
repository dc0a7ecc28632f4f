package com.selnera.webservice.requests;

import java.util.Objects;

public class GetPersonPictureRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPictureId;

	public GetPersonPictureRequest(String restaurantId, String pictureId)
	{
		super();

		mRestaurantId = restaurantId;
		mPictureId = pictureId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPictureId()
	{
		return mPictureId;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetPersonPictureRequest))
		{
			return false;
		}

		GetPersonPictureRequest request = (GetPersonPictureRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mPictureId, request.mPictureId);
	}
}
