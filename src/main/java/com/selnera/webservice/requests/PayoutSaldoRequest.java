package com.selnera.webservice.requests;

/**
 * The constructor takes the restaurant id after the first value, in the order in which
 * MoccaWebServiceCommandFactory passes its arguments.
 */
public class PayoutSaldoRequest extends BaseRequest
{
	private String mLastname;
	private String mRestaurantId;
	private String mCardId;
	private String mIBAN;
	private String mBIC;
	private int mSaldoInCent;

	public PayoutSaldoRequest(String lastname, String restaurantId, String cardId, String iban, String bic, int saldoInCent)
	{
		super();

		mLastname = lastname;
		mRestaurantId = restaurantId;
		mCardId = cardId;
		mIBAN = iban;
		mBIC = bic;
		mSaldoInCent = saldoInCent;
	}

	public String getLastname()
	{
		return mLastname;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public String getIBAN()
	{
		return mIBAN;
	}

	public String getBIC()
	{
		return mBIC;
	}

	public int getSaldoInCent()
	{
		return mSaldoInCent;
	}
}
