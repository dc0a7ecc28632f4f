/*
 * Holds a restaurant id and two person ids for merging accounts; the constructor's argument order
 * decides which id lands in mPersonId and which in mPersonIdToBeMerged.
 */
package com.selnera.webservice.requests;

public class MergeAccountsRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;
	private String mPersonIdToBeMerged;

	public MergeAccountsRequest(String restaurantId, String personId, String personIdToBeMerged)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonId = personId;
		mPersonIdToBeMerged = personIdToBeMerged;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}

	public String getPersonIdToBeMerged()
	{
		return mPersonIdToBeMerged;
	}
}
