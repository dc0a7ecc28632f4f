/*
 * Holds one activity level (an ID, a name, a picture and a decimal value) and converts it in both
 * directions between a ksoap2 SOAP object and Java fields. Reading goes through loadFromSoap,
 * which records the source object and passes each child element to loadProperty; there the element
 * name picks the field, and the value is parsed from its text form. Writing goes the other way:
 * the serializer asks getPropertyCount for four slots, then calls getPropertyInfo and getProperty
 * with the same index from 0 to 3, so the order ID, Name, Picture, Value must match in both
 * methods.
 */
package com.selnera.webservice.easywsdl;

import android.util.Base64;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.UUID;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One activity level a person can choose for the nutrient calculation.
 */
public class ActivityLevel_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	/**
	 * Parsed from the element text with UUID.fromString, so malformed text throws
	 * IllegalArgumentException and ends the load.
	 */
	public UUID ID;
	public String Name;
	/**
	 * Raw bytes; in the SOAP text they travel as Base64.
	 */
	public byte[] Picture;
	public BigDecimal Value;

	/**
	 * Last object passed to loadFromSoap, returned by getOriginalXmlSource; transient, so Java
	 * serialization drops it.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A source that is not an AttributeContainer throws ClassCastException here; one that is,
		// but is not a SoapObject, is only recorded and sets no field.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// The boolean from loadProperty is ignored, so unknown elements are skipped;
				// fields with no matching element keep their earlier value, and a repeated element
				// overwrites the earlier one.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Returns true whenever the element name is one of the four known ones, even if the value is
	 * null or of an unhandled type and no field changes.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ID = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					ID = (UUID)propObj;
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
					// Any other non-null value type sets Name to the empty string, whereas ID,
					// Picture and Value stay unchanged in that case.
					Name = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Picture")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Decoded with Base64.DEFAULT; bad padding or bad characters throw
						// IllegalArgumentException.
						Picture = Base64.decode(j.toString(), Base64.DEFAULT);
					}
				}
				else if (propObj instanceof byte[]){
					Picture = (byte[])propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Value")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text such as 1.25 becomes a BigDecimal with scale 2; non-numeric text
						// throws NumberFormatException.
						Value = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					Value = (BigDecimal)propObj;
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// Null fields map to NullSkip, so the serializer leaves the element out instead of
			// writing an empty one.
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (Name != null ? Name : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Picture != null ? Picture : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			// Value is sent as its BigDecimal.toString text, which matches the STRING_CLASS type
			// declared for index 3.
			return (Value != null ? Value.toString() : SoapPrimitive.NullSkip);
		}
		// Indexes outside 0 to 3 return null.
		return null;
	}

	public int getPropertyCount() {
		return 4;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = byte[].class;
			info.name = "Picture";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Value";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
