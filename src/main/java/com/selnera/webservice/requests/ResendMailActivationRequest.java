/*
 * Holds the restaurant and person ids for resending a mail activation; both are set once by the
 * constructor.
 */
package com.selnera.webservice.requests;

public class ResendMailActivationRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;

	public ResendMailActivationRequest(String restaurantId, String personId)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonId = personId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}
}
