/*
 * Carries a mobile payment for one card: amount, payment type, token and redirect url. The
 * constructor sets every field without checks, so null strings pass through to the service
 * unchanged.
 */
package com.selnera.webservice.requests;

import com.selnera.webservice.easywsdl.Enums;

public class DoMobilePaymentRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	/**
	 * Whole cents, so 12.50 is given as 1250.
	 */
	private int mAmountInCent;
	private String mRedirectUrl;
	private Enums.PaymentType_CS mPaymentType;
	/**
	 * Stored as given; nothing here checks it against the payment type.
	 */
	private String mPaymentToken;

	public DoMobilePaymentRequest(String restaurantId, String cardId, int amountInCent, String redirectUrl, Enums.PaymentType_CS paymentType, String paymentToken)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mAmountInCent = amountInCent;
		mRedirectUrl = redirectUrl;
		mPaymentType = paymentType;
		mPaymentToken = paymentToken;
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

	public Enums.PaymentType_CS getPaymentType()
	{
		return mPaymentType;
	}

	public String getPaymentToken()
	{
		return mPaymentToken;
	}
}
