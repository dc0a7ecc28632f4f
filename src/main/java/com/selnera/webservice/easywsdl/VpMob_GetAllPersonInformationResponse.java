/*
 * Models the reply to the person information call, which here has one field: a result code of type
 * Enums.CardStatusError_CS. loadFromSoap stores the parsed reply and offers each child property to
 * loadProperty. loadProperty recognises only the result element and converts its text to the enum.
 * getPropertyCount, getPropertyInfo and getProperty expose that single field at index 0 for
 * writing, while setProperty drops what it is given.
 */
package com.selnera.webservice.easywsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Answer of VpMob_GetAllPersonInformation: the result code and .
 */
public class VpMob_GetAllPersonInformationResponse extends AttributeContainer implements KvmSerializable {

	public Enums.CardStatusError_CS VpMob_GetAllPersonInformationResult;

	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// Non-AttributeContainer input throws ClassCastException; a container that is not a
		// SoapObject is kept as the source without reading any property.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			// When the result element appears more than once, each is applied in turn and the last
			// one is kept.
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("VpMob_GetAllPersonInformationResult")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// fromString maps the element text to the enum; what it yields for text it
						// does not match is up to that method.
						VpMob_GetAllPersonInformationResult = Enums.CardStatusError_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.CardStatusError_CS){
					VpMob_GetAllPersonInformationResult = (Enums.CardStatusError_CS)propObj;
				}
			}
			return true;
		}
		// Any other element, whatever it holds, returns false and is ignored, so no other reply
		// content is kept.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// A missing result code is returned as SoapPrimitive.NullSkip; every index other than
			// 0 gives null.
			return (VpMob_GetAllPersonInformationResult != null ? VpMob_GetAllPersonInformationResult.toString() : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		// Only one property is reported, so callers walking the properties ask just for index 0.
		return 1;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VpMob_GetAllPersonInformationResult";
			info.namespace= "http://tempuri.org/";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
