/*
 * Carries a card top-up: an amount, the target card, a payment type and a flag about the maximum
 * saldo. The constructor sets every field and the getters only read them.
 */
package com.selnera.webservice.requests;

import com.selnera.webservice.easywsdl.Enums;

public class CardTopupRequest extends BaseRequest
{
	private String mRestaurantId;
	/**
	 * Whole cents, so 12.50 is given as 1250.
	 */
	private int mValueInCent;
	private String mCardId;
	private Enums.PaymentType_CS mPaymentType;
	/**
	 * Passed through as given; nothing here checks the amount against any limit.
	 */
	private boolean mIgnoreMaximumSaldo;

	public CardTopupRequest(String restaurantId, int valueInCent, String cardId, Enums.PaymentType_CS paymentType, boolean ignoreMaximumSaldo)
	{
		super();

		mRestaurantId = restaurantId;
		mValueInCent = valueInCent;
		mCardId = cardId;
		mPaymentType = paymentType;
		mIgnoreMaximumSaldo = ignoreMaximumSaldo;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public int getValueInCent()
	{
		return mValueInCent;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public Enums.PaymentType_CS getPaymentType()
	{
		return mPaymentType;
	}

	public boolean getIgnoreMaximumSaldo()
	{
		return mIgnoreMaximumSaldo;
	}
}
