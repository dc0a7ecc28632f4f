package com.selnera.webservice.requests;

/**
 * The constructor takes the restaurant id after the first value, in the order in which
 * MoccaWebServiceCommandFactory passes its arguments.
 */
public class LoginBySSOCardIdRequest extends BaseRequest
{
	private String mCardId;
	private String mRestaurantId;

	public LoginBySSOCardIdRequest(String cardId, String restaurantId)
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
}
