/*
 * Carries a restaurant, a person and the picture bytes for one upload, all fixed in the
 * constructor.
 */
package com.selnera.webservice.requests;

public class SetPersonPictureRequest extends BaseRequest
{
	private String mRestaurantID;
	private String mPersonID;
	private byte[] mBytes;

	public SetPersonPictureRequest(String restaurantID, String personID, byte[] bytes)
	{
		super();

		mRestaurantID = restaurantID;
		mPersonID = personID;
		mBytes = bytes;
	}

	public String getRestaurantID()
	{
		return mRestaurantID;
	}

	public String getPersonID()
	{
		return mPersonID;
	}

	/**
	 * Returns the array the constructor received, not a copy, so a caller's later changes to it
	 * show up here.
	 */
	public byte[] getBytes()
	{
		return mBytes;
	}
}
