package com.selnera.webservice.requests;

import java.util.Objects;

/**
 * An allergen id of 0 asks for all allergens of the restaurant.
 */
public class GetAllergensRequest extends BaseRequest
{
	private String mRestaurantId;
	private int mAllergenId;

	public GetAllergensRequest(String restaurantId, int allergenId)
	{
		super();

		mRestaurantId = restaurantId;
		mAllergenId = allergenId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public int getAllergenId()
	{
		return mAllergenId;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetAllergensRequest))
		{
			return false;
		}

		GetAllergensRequest request = (GetAllergensRequest) obj;
		return Objects.equals(mRestaurantId, request.mRestaurantId) && mAllergenId == request.mAllergenId;
	}
}
