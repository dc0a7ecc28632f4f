/*
 * Carries the inputs of a payment call: restaurant and card ids, an amount in cents, a redirect
 * address, and whether payment data was saved. The constructor sets every field, and the getters
 * only read them.
 */
package com.selnera.webservice.requests;

public class DoPaymentRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	/**
	 * The amount is in whole cents, so 4.75 is stored as 475.
	 */
	private int mAmountInCent;
	private String mRedirectUrl;
	private boolean mIsPaymentDataSaved;

	public DoPaymentRequest(String restaurantId, String cardId, int amountInCent, String redirectUrl, boolean isPaymentDataSaved)
	{
		super();
		
		mRestaurantId = restaurantId;
		mCardId = cardId;
		mAmountInCent = amountInCent;
		mRedirectUrl = redirectUrl;
		mIsPaymentDataSaved = isPaymentDataSaved;
	}
	
	public String getRestaurantId()
	{
		return mRestaurantId;
	}
	
	public String getCardId()
	{
		return mCardId;
	}
	
	public int getAmountInCent()
	{
		return mAmountInCent;
	}
	
	public String getRedirectUrl()
	{
		return mRedirectUrl;
	}
	
	public boolean isPaymentDataSaved()
	{
		return mIsPaymentDataSaved;
	}
}
