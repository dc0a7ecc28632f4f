/*
 * Holds the parameters of a report-data request: restaurant and person ids, a date range, a
 * language short name and a cashpoint number range. The constructor sets all seven values in that
 * order and the getters return them. Equals compares every one, so two requests count as the same
 * only when each bound and the language agree.
 */
package com.selnera.webservice.requests;

import java.util.Date;
import java.util.Objects;

public class GetReportDataRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mPersonId;
	private Date mDateFrom;
	private Date mDateUntil;
	private String mLanguageShortName;
	/**
	 * Boxed Integers, so either cashpoint bound can be null and still take part in equality.
	 */
	private Integer mCashpointNumberFrom;
	private Integer mCashpointNumberUntil;

	public GetReportDataRequest(String restaurantId, String personId, Date dateFrom, Date dateUntil, String languageShortName, Integer cashpointNumberFrom, Integer cashpointNumberUntil)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonId = personId;
		mDateFrom = dateFrom;
		mDateUntil = dateUntil;
		mLanguageShortName = languageShortName;
		mCashpointNumberFrom = cashpointNumberFrom;
		mCashpointNumberUntil = cashpointNumberUntil;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getPersonId()
	{
		return mPersonId;
	}

	public Date getDateFrom()
	{
		return mDateFrom;
	}

	public Date getDateUntil()
	{
		return mDateUntil;
	}

	public String getLanguageShortName()
	{
		return mLanguageShortName;
	}

	public Integer getCashpointNumberFrom()
	{
		return mCashpointNumberFrom;
	}

	public Integer getCashpointNumberUntil()
	{
		return mCashpointNumberUntil;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetReportDataRequest))
		{
			return false;
		}

		GetReportDataRequest request = (GetReportDataRequest) obj;
		// Evaluation stops at the first differing field, and Objects.equals treats null on both
		// sides as a match, so two requests that both give no language are equal.
		return Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mPersonId, request.mPersonId) && Objects.equals(mDateFrom, request.mDateFrom)
				&& Objects.equals(mDateUntil, request.mDateUntil)
				&& Objects.equals(mLanguageShortName, request.mLanguageShortName)
				&& Objects.equals(mCashpointNumberFrom, request.mCashpointNumberFrom)
				&& Objects.equals(mCashpointNumberUntil, request.mCashpointNumberUntil);
	}
}
