/*
 * Pairs a restaurant id with an ILog_DTO log entry; both are set by the constructor and returned
 * by the getters, with no equals of its own.
 */
package com.selnera.webservice.requests;

import com.selnera.core.interfaces.webservice.easywsdl.ILog_DTO;

public class LogRequest extends BaseRequest
{
	private String mRestaurantId;
	private ILog_DTO mLogInfo;

	public LogRequest(String restaurantId, ILog_DTO logInfo)
	{
		super();

		mRestaurantId = restaurantId;
		mLogInfo = logInfo;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public ILog_DTO getLogInfo()
	{
		return mLogInfo;
	}
}
