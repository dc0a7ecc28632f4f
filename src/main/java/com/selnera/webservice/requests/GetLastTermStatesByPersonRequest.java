/*
 * Holds restaurant, person and device ids for a last-term-states lookup, set by the constructor
 * and read through getters; it declares no equals of its own.
 */
package com.selnera.webservice.requests;

public class GetLastTermStatesByPersonRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;
	private String mDeviceId;

	public GetLastTermStatesByPersonRequest(String restaurantId, String personId, String deviceId)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonId = personId;
		mDeviceId = deviceId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}

	public String getDeviceId()
	{
		return mDeviceId;
	}
}
