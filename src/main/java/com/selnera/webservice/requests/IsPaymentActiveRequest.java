/*
 * Holds restaurant, card and cashpoint ids for a payment-active check, set once by the constructor
 * and read through getters; it declares no equals of its own.
 */
package com.selnera.webservice.requests;

public class IsPaymentActiveRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	private String mCashpointId;

	public IsPaymentActiveRequest(String restaurantId, String cardId, String cashpointId)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mCashpointId = cashpointId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public String getCashpointId()
	{
		return mCashpointId;
	}
}
