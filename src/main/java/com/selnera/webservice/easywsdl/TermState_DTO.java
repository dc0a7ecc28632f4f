/*
 * Holds whether one kind of terms was accepted, when, and under which version, as a SOAP-mapped
 * object under the ksoap2 KvmSerializable contract. loadFromSoap feeds each child of the incoming
 * SoapObject to loadProperty, which converts text according to the field type. Dates go through
 * the shared converter from ExtendedSoapSerializationEnvelope, the flag goes through
 * Boolean.valueOf, and names stay plain strings. For writing, getProperty, getPropertyInfo and
 * getPropertyCount present the four fields at indexes 0 to 3, with the date turned back into text
 * by the same converter.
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
 * The last acceptance state of a person for one kind of terms.
 */
public class TermState_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public Date AcceptedAt;
	public Boolean IsAccepted;
	public String TermShortName;
	public String Version;

	/**
	 * Raw object from the last non-null load; it is transient, so it is not kept by Java
	 * serialization.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A non-AttributeContainer source throws ClassCastException here; nothing is reset, so
		// fields missing from the source keep their old values.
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

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("AcceptedAt")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text becomes a Date through the converter. A value that is already a
						// Date is kept, and any other type leaves AcceptedAt as it was.
						AcceptedAt = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					AcceptedAt = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsAccepted")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Boolean.valueOf ignores case and only accepts "true": "TRUE" gives true,
						// while "1", "yes" or empty text give false, never an exception.
						IsAccepted = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsAccepted = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("TermShortName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						TermShortName = j.toString();
					}
				}
				else if (propObj instanceof String){
					TermShortName = (String)propObj;
				} else {
					// Any non-null value that is neither SoapPrimitive nor String sets the name to
					// the empty string.
					TermShortName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Version")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Version = j.toString();
					}
				}
				else if (propObj instanceof String){
					Version = (String)propObj;
				} else {
					Version = "";
				}
			}
			return true;
		}
		// Names other than the four known ones are reported as not handled, and the caller ignores
		// that.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// The date is written as text, which matches the STRING_CLASS type declared for index
			// 0; a null date gives NullSkip.
			return (AcceptedAt != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(AcceptedAt) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (IsAccepted != null ? IsAccepted : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (TermShortName != null ? TermShortName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (Version != null ? Version : SoapPrimitive.NullSkip);
		}
		// Any index outside 0 to 3 yields null.
		return null;
	}

	public int getPropertyCount() {
		return 4;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AcceptedAt";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			// Only the flag is declared as Boolean; the date entry is declared as a string because
			// it goes out as converted text.
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsAccepted";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TermShortName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Version";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
