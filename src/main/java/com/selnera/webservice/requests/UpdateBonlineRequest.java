/*
 * Carries a restaurant and one bon line object for an update call. Both are set in the
 * constructor, and the class offers no way to change them afterwards.
 */
package com.selnera.webservice.requests;

import com.selnera.core.interfaces.webservice.easywsdl.IBonline_DTO;

public class UpdateBonlineRequest extends BaseRequest
{
	private String mRestaurantId;
	private IBonline_DTO mBonline;

	public UpdateBonlineRequest(String restaurantId, IBonline_DTO bonline)
	{
		super();

		mRestaurantId = restaurantId;
		mBonline = bonline;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public IBonline_DTO getBonline()
	{
		return mBonline;
	}
}
