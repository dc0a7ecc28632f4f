/*
 * Decodes a SOAP reply made of a status enum and one branding object, and hands both values back
 * to ksoap2 as indexed properties. loadFromSoap keeps the raw reply and routes each child property
 * by element name through loadProperty. getProperty, getPropertyInfo and getPropertyCount agree on
 * status at index 0 and branding at index 1.
 */
package com.selnera.webservice.easywsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Answer of VpMob_GetBranding: the result code and branding.
 */
public class VpMob_GetBrandingResponse extends AttributeContainer implements KvmSerializable {

	public Enums.CardStatusError_CS VpMob_GetBrandingResult;
	public Branding_DTO branding;

	/**
	 * Transient holder of the raw reply; it is filled even when the reply is not a SoapObject.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			// Each child property is handled in reply order; elements with unmatched names fall
			// through loadProperty untouched.
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("VpMob_GetBrandingResult")) {
			if (propObj != null) {
				// A SoapPrimitive goes through fromString; an enum value is kept as is; any other
				// type keeps the old status.
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						VpMob_GetBrandingResult = Enums.CardStatusError_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.CardStatusError_CS){
					VpMob_GetBrandingResult = (Enums.CardStatusError_CS)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("branding")) {
			if (propObj != null) {
				// The envelope builds a Branding_DTO from the raw value; another result type
				// throws ClassCastException on the cast.
				branding = (Branding_DTO) __envelope.get(propObj, Branding_DTO.class, false);
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (VpMob_GetBrandingResult != null ? VpMob_GetBrandingResult.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			// A null branding is sent as NullSkip, so the element is left out.
			return (branding != null ? branding : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VpMob_GetBrandingResult";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==1) {
			// Branding is one object, so its type is Branding_DTO.class rather than VECTOR_CLASS
			// as used for lists elsewhere.
			info.type = Branding_DTO.class;
			info.name = "branding";
			info.namespace= "http://tempuri.org/";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
