/*
 * Carries the restaurant, the card to top up and the voucher code to redeem. The constructor fixes
 * all three, and the getters read them back unchanged.
 */
package com.selnera.webservice.requests;

public class VoucherCardTopUpRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	private String mVoucherCode;

	public VoucherCardTopUpRequest(String restaurantId, String cardId, String voucherCode)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mVoucherCode = voucherCode;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public String getVoucherCode()
	{
		return mVoucherCode;
	}
}
