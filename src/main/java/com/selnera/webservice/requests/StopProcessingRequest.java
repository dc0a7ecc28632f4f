package com.selnera.webservice.requests;

/**
 * Marker that the web service queues when it stops. It is never sent to the server and has no
 * listener.
 */
public class StopProcessingRequest extends BaseRequest
{
	@Override
	public boolean isStopProcessingRequest()
	{
		return true;
	}
}
