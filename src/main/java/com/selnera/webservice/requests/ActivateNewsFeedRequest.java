/*
 * Carries the restaurant, person and news feed id for a news feed activation. The constructor sets
 * every field, with no checks on null values.
 */
package com.selnera.webservice.requests;

public class ActivateNewsFeedRequest extends BaseRequest
{
	private String mRestaurantId;
	private int mNewsFeedId;
	private String mPersonId;

	public ActivateNewsFeedRequest(String restaurantId, int newsFeedId, String personId)
	{
		super();

		mRestaurantId = restaurantId;
		mNewsFeedId = newsFeedId;
		mPersonId = personId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public int getNewsFeedId()
	{
		return mNewsFeedId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}
}
