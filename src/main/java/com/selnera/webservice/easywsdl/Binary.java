package com.selnera.webservice.easywsdl;

import android.util.Base64;

import org.ksoap2.serialization.SoapPrimitive;

/**
 * Binary content (a picture, the allergen legend), base64 text on the wire.
 */
public class Binary {

	public byte[] Bytes;

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source instanceof SoapPrimitive)
			Bytes = Base64.decode(source.toString(), Base64.DEFAULT);
	}
}
