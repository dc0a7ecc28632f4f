/*
 * Holds a ticket record (code, description, name and a validity window) mapped to and from SOAP
 * under the ksoap2 KvmSerializable contract. loadFromSoap hands each child of an incoming
 * SoapObject to loadProperty. That method keeps strings as they are and turns the two date texts
 * into Date values through the converter from ExtendedSoapSerializationEnvelope. For writing,
 * getPropertyCount, getPropertyInfo and getProperty expose the five fields at indexes 0 to 4, and
 * the same converter turns the dates back into text. Nothing in this type compares ValidFrom with
 * ValidUntil.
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
 * A ticket of a person with its scannable code.
 */
public class Ticket_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public String Code;
	public String Description;
	public String Name;
	public Date ValidFrom;
	public Date ValidUntil;

	/**
	 * Raw object from the last non-null load; it is transient, so Java serialization drops it.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	/**
	 * A null source does nothing and a non-AttributeContainer source throws ClassCastException.
	 * Fields not present in the source keep the values they had before the call.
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

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("Code")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Code = j.toString();
					}
				}
				else if (propObj instanceof String){
					Code = (String)propObj;
				} else {
					// Any non-null value that is neither SoapPrimitive nor String sets Code to the
					// empty string, whereas the date fields stay unchanged in that case.
					Code = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Description")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Description = j.toString();
					}
				}
				else if (propObj instanceof String){
					Description = (String)propObj;
				} else {
					Description = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Name")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Name = j.toString();
					}
				}
				else if (propObj instanceof String){
					Name = (String)propObj;
				} else {
					Name = "";
				}
			}
			return true;
		}
		else if(info.name.equals("ValidFrom")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text is parsed by the envelope's date converter and a Date object is
						// kept as it is; any other type leaves ValidFrom unchanged.
						ValidFrom = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					ValidFrom = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ValidUntil")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Parsed the same way as ValidFrom. The two dates are set independently,
						// so either one stays null when its element is missing.
						ValidUntil = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					ValidUntil = (Date)propObj;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Index order (0 Code, 1 Description, 2 Name, 3 ValidFrom, 4 ValidUntil) must match
	 * getPropertyInfo; other indexes return null and null fields return NullSkip.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (Code != null ? Code : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (Description != null ? Description : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Name != null ? Name : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			// Dates go out as converter text, which matches the STRING_CLASS type declared for
			// indexes 3 and 4.
			return (ValidFrom != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(ValidFrom) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (ValidUntil != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(ValidUntil) : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		// Five fields, one for each index branch in getProperty and getPropertyInfo.
		return 5;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Code";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Description";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ValidFrom";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ValidUntil";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
