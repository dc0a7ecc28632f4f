package com.selnera.webservice.requests;

/**
 * The constructor takes the restaurant id after the first value, in the order in which
 * MoccaWebServiceCommandFactory passes its arguments.
 */
public class GetPasswordResetRequest extends BaseRequest
{
	private String mUserName;
	private String mEmail;
	private String mRestaurantId;

	public GetPasswordResetRequest(String userName, String email, String restaurantId)
	{
		super();

		mUserName = userName;
		mEmail = email;
		mRestaurantId = restaurantId;
	}

	public String getUserName()
	{
		return mUserName;
	}

	public String getEmail()
	{
		return mEmail;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}
}
