/*
 * Maps a branding icon between a ksoap2 SOAP tree and three fields: Key, Url and
 * LastModificationDate. loadFromSoap stores the raw source and sends each child to loadProperty,
 * which sets the strings directly and parses the date with the envelope's shared date-time
 * converter. getPropertyCount, getPropertyInfo and getProperty serialize the fields at indexes 0
 * to 2, and the same converter turns the date back into text.
 */
package com.selnera.webservice.easywsdl;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A branding icon: key, download URL and last change.
 */
public class BrandingIcon_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public String Key;
	public Date LastModificationDate;
	public String Url;

	/**
	 * Raw source of the last load. It is transient, so it is lost on Java serialization.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	/**
	 * Only a SoapObject source fills fields. A null source returns at once, and other sources are
	 * only stored.
	 */
	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Returns false only for an unknown element name, which loadFromSoap then skips. A null value
	 * for a known name leaves the field as it was.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("Key")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Key = j.toString();
					}
				}
				else if (propObj instanceof String){
					Key = (String)propObj;
				} else {
					Key = "";
				}
			}
			return true;
		}
		else if(info.name.equals("LastModificationDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The converter parses the text, so the date formats it accepts are
						// decided by the converter, not here.
						LastModificationDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					LastModificationDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Url")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Url = j.toString();
					}
				}
				else if (propObj instanceof String){
					Url = (String)propObj;
				} else {
					// A non-text value, such as a nested object, becomes an empty string instead
					// of null.
					Url = "";
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Index order must stay in step with getPropertyInfo, or values are written under the wrong
	 * names. Unset fields give NullSkip, and out-of-range indexes give null.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (Key != null ? Key : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (LastModificationDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(LastModificationDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Url != null ? Url : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	/**
	 * All three are declared as strings, the date included, because getProperty sends the date as
	 * text.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Key";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LastModificationDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Url";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
