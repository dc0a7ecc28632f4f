/*
 * Holds the reply of the menu call and converts it between a ksoap2 element tree and three plain
 * fields: a result code, pdf bytes and a url. loadFromSoap keeps the raw tree and passes each
 * child element to loadProperty, which matches the element by name and fills the field. For
 * writing, getPropertyCount, getPropertyInfo and getProperty describe the same fields by index 0
 * to 2. All three methods must keep the same order and count.
 */
package com.selnera.webservice.easywsdl;

import android.util.Base64;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Answer of VpMob_GetMenu: the result code and pdf, url.
 */
public class VpMob_GetMenuResponse extends AttributeContainer implements KvmSerializable {

	public Enums.CardStatusError_CS VpMob_GetMenuResult;
	public byte[] pdf;
	public String url;

	/**
	 * Raw tree from the last loadFromSoap call. It is transient, so Java serialization leaves it
	 * out, and it stays null until a non-null source is loaded.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A source that is not an AttributeContainer fails here with a ClassCastException. One
		// that is an AttributeContainer but not a SoapObject is stored but fills no field.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			// Children are read in document order, so an element sent twice keeps its later value,
			// and elements that are sent no value leave their field unchanged.
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Returns true for any of the three known names, even when the value is null and nothing
	 * changes. Returns false for any other name, which loadFromSoap ignores.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("VpMob_GetMenuResult")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text from the wire goes through fromString; a value that is already the
						// enum is taken as is below.
						VpMob_GetMenuResult = Enums.CardStatusError_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.CardStatusError_CS){
					VpMob_GetMenuResult = (Enums.CardStatusError_CS)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("pdf")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Base64 text becomes raw bytes; for example, "AQID" gives {1, 2, 3}.
						// Malformed text makes Base64.decode throw IllegalArgumentException.
						pdf = Base64.decode(j.toString(), Base64.DEFAULT);
					}
				}
				else if (propObj instanceof byte[]){
					pdf = (byte[])propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("url")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						url = j.toString();
					}
				}
				else if (propObj instanceof String){
					url = (String)propObj;
				} else {
					// Any other non-null value type sets url to an empty string rather than
					// keeping an earlier value.
					url = "";
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// NullSkip instead of null lets the serializer leave an unset field out of the written
			// element.
			return (VpMob_GetMenuResult != null ? VpMob_GetMenuResult.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (pdf != null ? pdf : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (url != null ? url : SoapPrimitive.NullSkip);
		}
		// Indexes outside 0 to 2 give null.
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VpMob_GetMenuResult";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==1) {
			info.type = byte[].class;
			info.name = "pdf";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "url";
			info.namespace= "http://tempuri.org/";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
