package com.selnera.webservice.requests;

/**
 * The constructor takes the restaurant id after the first value, in the order in which
 * MoccaWebServiceCommandFactory passes its arguments.
 */
public class GetLoginRequest extends BaseRequest
{
	private String mUserName;
	private String mPassword;
	private String mRestaurantId;

	public GetLoginRequest(String userName, String password, String restaurantId)
	{
		super();

		mUserName = userName;
		mPassword = password;
		mRestaurantId = restaurantId;
	}

	public String getUserName()
	{
		return mUserName;
	}

	public String getPassword()
	{
		return mPassword;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}
}
