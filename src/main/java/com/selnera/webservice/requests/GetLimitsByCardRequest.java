package com.selnera.webservice.requests;

import java.util.Objects;

/**
 * The constructor takes the restaurant id after the first value, in the order in which
 * MoccaWebServiceCommandFactory passes its arguments.
 */
public class GetLimitsByCardRequest extends BaseRequest
{
	private String mCardId;
	private String mRestaurantId;

	public GetLimitsByCardRequest(String cardId, String restaurantId)
	{
		super();

		mCardId = cardId;
		mRestaurantId = restaurantId;
	}

	public String getCardId()
	{
		return mCardId;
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
		if (!(obj instanceof GetLimitsByCardRequest))
		{
			return false;
		}

		GetLimitsByCardRequest request = (GetLimitsByCardRequest) obj;
		return Objects.equals(mCardId, request.mCardId)
				&& Objects.equals(mRestaurantId, request.mRestaurantId);
	}
}
