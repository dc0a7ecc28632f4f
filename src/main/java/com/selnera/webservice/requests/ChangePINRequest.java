/*
 * Carries the restaurant, person and new PIN for a PIN change. The constructor sets every field
 * and nothing here validates the PIN's format.
 */
package com.selnera.webservice.requests;

public class ChangePINRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;
	private String mNewPIN;

	public ChangePINRequest(String restaurantId, String personId, String newPIN)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonId = personId;
		mNewPIN = newPIN;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}

	public String getNewPIN()
	{
		return mNewPIN;
	}
}
