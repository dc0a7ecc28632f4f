/*
 * Carries the restaurant, card and claim token for one loyalty status update. All three are set
 * once in the constructor and then only read back, since there are no setters.
 */
package com.selnera.webservice.requests;

public class UpdateBluecodeLoyaltyStatusRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	private String mClaimToken;

	public UpdateBluecodeLoyaltyStatusRequest(String restaurantId, String cardId, String claimToken)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mClaimToken = claimToken;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public String getClaimToken()
	{
		return mClaimToken;
	}
}
