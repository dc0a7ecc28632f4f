/*
 * Holds the restaurant and person ids for resetting a person to the standard group; both are set
 * once by the constructor.
 */
package com.selnera.webservice.requests;

public class ResetPersonToStandardGroupRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;

	public ResetPersonToStandardGroupRequest(String restaurantId, String personId)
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
