package com.selnera.webservice.requests;

public class GetRestaurantsRequest extends BaseRequest
{
	/**
	 * The operation takes no parameters, so any two of these requests are equal and a repeated
	 * one can be answered from the web service's cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof GetRestaurantsRequest;
	}
}
