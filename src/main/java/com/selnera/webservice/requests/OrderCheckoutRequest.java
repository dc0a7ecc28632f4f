/*
 * Bundles a restaurant id, a card id and an ICheckout_DTO for an order checkout; the constructor
 * stores all three, the getters return them, and the class has no equals of its own.
 */
package com.selnera.webservice.requests;

import com.selnera.core.interfaces.webservice.easywsdl.ICheckout_DTO;

public class OrderCheckoutRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	private ICheckout_DTO mCheckout;

	public OrderCheckoutRequest(String restaurantId, String cardId, ICheckout_DTO checkout)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mCheckout = checkout;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public ICheckout_DTO getCheckout()
	{
		return mCheckout;
	}
}
