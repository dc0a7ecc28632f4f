/*
 * Carries the parameters of a customer group lookup for a person, with an optional filter text.
 * Unlike the write requests, it defines value equality over all three fields.
 */
package com.selnera.webservice.requests;

import java.util.Objects;

public class GetAllCustomerGroupInformationRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;
	private String mFilterText;

	public GetAllCustomerGroupInformationRequest(String restaurantId, String personId, String filterText)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonId = personId;
		mFilterText = filterText;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}

	public String getFilterText()
	{
		return mFilterText;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false.
		if (!(obj instanceof GetAllCustomerGroupInformationRequest))
		{
			return false;
		}

		GetAllCustomerGroupInformationRequest request = (GetAllCustomerGroupInformationRequest) obj;
		// Objects.equals treats two nulls as equal, so two requests that both have a null filter
		// text still match.
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mPersonId, request.mPersonId)
				&& Objects.equals(mFilterText, request.mFilterText);
	}
}
