/*
 * Carries the restaurant id and card id that identify which saved payment data to delete, and its
 * getters return both unchanged.
 */
package com.selnera.webservice.requests;

public class DeleteSavedPaymentDataRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;

	public DeleteSavedPaymentDataRequest(String restaurantId, String cardId)
	{
		super();
		
		mRestaurantId = restaurantId;
		mCardId = cardId;
	}
	
	public String getRestaurantId()
	{
		return mRestaurantId;
	}
	
	public String getCardId()
	{
		return mCardId;
	}
}
