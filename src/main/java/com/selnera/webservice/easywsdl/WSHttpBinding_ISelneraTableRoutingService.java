/*
 * Sends a GetTableAreas SOAP call to the endpoint given at construction and returns the reply as a
 * GetTableAreasResponse. Each call builds a fresh request, envelope and transport, so the url is
 * the only state shared between calls.
 */
package com.selnera.webservice.easywsdl;

import com.selnera.webservice.IWSHttpBinding_ISelneraTableRoutingService;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Client of the table routing service (SOAP 1.1, document/literal), same wire format as the
 * mobile service binding.
 */
public class WSHttpBinding_ISelneraTableRoutingService implements IWSHttpBinding_ISelneraTableRoutingService {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTION = "http://tempuri.org/ISelneraTableRoutingService/GetTableAreas";
	/**
	 * Passed to HttpTransportSE in milliseconds, so 60000 gives each call up to 60 seconds.
	 */
	private static final int TIMEOUT_MS = 60000;

	private final String url;

	public WSHttpBinding_ISelneraTableRoutingService(String url) {
		this.url = url;
	}

	@Override
	public GetTableAreasResponse GetTableAreas(String restaurantId) throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, "GetTableAreas");
		// A null id leaves the element out of the body entirely.
		if (restaurantId != null)
			request.addProperty("restaurantId", restaurantId);
		ExtendedSoapSerializationEnvelope envelope = new ExtendedSoapSerializationEnvelope();
		envelope.setOutputSoapObject(request);
		// Blocks until the reply arrives; transport failures surface as the declared exception.
		new HttpTransportSE(url, TIMEOUT_MS).call(SOAP_ACTION, envelope);
		return (GetTableAreasResponse) envelope.get(envelope.bodyIn, GetTableAreasResponse.class, false);
	}
}
