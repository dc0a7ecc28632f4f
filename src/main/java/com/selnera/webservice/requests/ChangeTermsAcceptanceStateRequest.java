/*
 * Records whether a person accepted a named term, together with the device and its date. The
 * constructor sets every field and the getters only read them.
 */
package com.selnera.webservice.requests;

import java.util.Date;

public class ChangeTermsAcceptanceStateRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;
	/**
	 * Stored as passed and not copied, so later changes by the caller show through.
	 */
	private Date mDeviceDate;
	private String mDeviceId;
	private boolean mIsAccepted;
	private String mTermShortName;

	public ChangeTermsAcceptanceStateRequest(String restaurantId, String personId, Date deviceDate, String deviceId, boolean isAccepted, String termShortName)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonId = personId;
		mDeviceDate = deviceDate;
		mDeviceId = deviceId;
		mIsAccepted = isAccepted;
		mTermShortName = termShortName;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}

	public Date getDeviceDate()
	{
		return mDeviceDate;
	}

	public String getDeviceId()
	{
		return mDeviceId;
	}

	/**
	 * Returns the accepted flag; false means the term was not accepted.
	 */
	public boolean isIsAccepted()
	{
		return mIsAccepted;
	}

	public String getTermShortName()
	{
		return mTermShortName;
	}
}
