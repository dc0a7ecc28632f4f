/*
 * Carries a password change: the restaurant, the person, the user name and old and new password
 * values. The constructor stores each argument as given, and the getters return them without any
 * processing or checks.
 */
package com.selnera.webservice.requests;

public class ChangePasswordRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;
	private String mUserName;
	private String mOldPwHash;
	private String mNewPwHash;

	public ChangePasswordRequest(String restaurantId, String personId, String userName, String oldPwHash, String newPwHash)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonId = personId;
		mUserName = userName;
		mOldPwHash = oldPwHash;
		mNewPwHash = newPwHash;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}

	public String getUserName()
	{
		return mUserName;
	}

	public String getOldPwHash()
	{
		return mOldPwHash;
	}

	public String getNewPwHash()
	{
		return mNewPwHash;
	}
}
