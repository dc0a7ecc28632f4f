/*
 * Carries only the restaurant id for a guest login, set in the constructor.
 */
package com.selnera.webservice.requests;

public class LoginAsGuestRequest extends BaseRequest
{
	private String mRestaurantId;

	public LoginAsGuestRequest(String restaurantId)
	{
		super();

		mRestaurantId = restaurantId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}
}
