/*
 * Bundles the inputs of a top-up authorization call and exposes each through a getter: restaurant
 * and card ids, a reload amount and a minimum balance in cents, a redirect address, two
 * payment-type strings and a payment token.
 */
package com.selnera.webservice.requests;

public class AuthorizationRequest extends BaseRequest 
{
	private String mRestaurantId;
	private String mCardId;
	/**
	 * The amounts are whole cents, so 10.00 is passed as 1000, and as int values they can never be
	 * null.
	 */
	private final int mReloadValueInCent;
	private final int mMinimumSaldoInCent;
	private final String mRedirectUrl;
	private String mTargetTopUpPaymentType;
	private String mPaymentType;
	private String mGooglePayToken;
	
	public AuthorizationRequest(String restaurantId, String cardId, int reloadValueInCent, int minimumSaldoInCent, String redirectUrl,
			String targetTopUpPaymentType, String paymentType, String googlePayToken)
	{
		super();
		
		mRestaurantId = restaurantId;
		mCardId = cardId;
		mReloadValueInCent = reloadValueInCent;
		mMinimumSaldoInCent = minimumSaldoInCent;
		mRedirectUrl = redirectUrl;
		mTargetTopUpPaymentType = targetTopUpPaymentType;
		mPaymentType = paymentType;
		mGooglePayToken = googlePayToken;
	}
	
	public String getRestaurantId()
	{
		return mRestaurantId;
	}
	
	public String getCardId()
	{
		return mCardId;
	}
	
	/**
	 * Boxes the int, so the result is never null; the same holds for getMinimimumSaldoInCent.
	 */
	public Integer getReloadValueInCent()
	{
		return mReloadValueInCent;
	}
	
	public Integer getMinimimumSaldoInCent()
	{
		return mMinimumSaldoInCent;
	}
	
	public String getRedirectUrl()
	{
		return mRedirectUrl;
	}

	public String getTargetTopUpPaymentType()
	{
		return mTargetTopUpPaymentType;
	}
	
	public String getPaymentType()
	{
		return mPaymentType;
	}
	
	public String getGooglePayToken()
	{
		return mGooglePayToken;
	}
}
