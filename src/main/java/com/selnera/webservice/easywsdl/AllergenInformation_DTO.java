/*
 * Holds one allergen entry (a numeric ID, two names, a text key and a symbol image) and maps it to
 * and from ksoap2 SOAP objects. loadFromSoap stores the source object and passes each child
 * element to loadProperty. loadProperty picks the field by element name and converts the text: to
 * an integer for ID, to Base64-decoded bytes for Symbol, and to plain text for the rest.
 * getPropertyCount, getPropertyInfo and getProperty describe the same five slots, in the order ID,
 * Name, ShortName, Symbol, TextKey, and must be kept in step.
 */
package com.selnera.webservice.easywsdl;

import android.util.Base64;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One allergen with its short name, text key and symbol image.
 */
public class AllergenInformation_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	/**
	 * Boxed, so it stays null when no ID element was loaded and is then left out on output.
	 */
	public Integer ID;
	public String Name;
	public String ShortName;
	/**
	 * Image bytes; carried as Base64 text in SOAP.
	 */
	public byte[] Symbol;
	public String TextKey;

	/**
	 * Last object passed to loadFromSoap; transient, so Java serialization does not keep it.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// Throws ClassCastException for a source that is not an AttributeContainer; a container
		// that is not a SoapObject is stored but sets no field.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// The result is ignored, so unknown elements are skipped and fields without an
				// element keep their earlier values.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Returns true for the five known names even when the value is null or of an unhandled type.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Integer.parseInt accepts text such as 42 or -7; an empty string, 4.0, or
						// a value above 2147483647 throws NumberFormatException and stops the
						// load.
						ID = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					// A value that is neither a SoapPrimitive nor an Integer leaves ID unchanged,
					// unlike the string fields, which fall back to the empty string.
					ID = (Integer)propObj;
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
					// Non-string values, such as a nested SoapObject, give an empty Name.
					Name = "";
				}
			}
			return true;
		}
		else if(info.name.equals("ShortName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ShortName = j.toString();
					}
				}
				else if (propObj instanceof String){
					ShortName = (String)propObj;
				} else {
					ShortName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Symbol")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Decoded with Base64.DEFAULT; for example, the text QUJD gives the three
						// bytes 65, 66 and 67, and malformed input throws
						// IllegalArgumentException.
						Symbol = Base64.decode(j.toString(), Base64.DEFAULT);
					}
				}
				else if (propObj instanceof byte[]){
					Symbol = (byte[])propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("TextKey")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Stored as given; no lookup of the key happens here.
						TextKey = j.toString();
					}
				}
				else if (propObj instanceof String){
					TextKey = (String)propObj;
				} else {
					TextKey = "";
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// Null fields become NullSkip, so the serializer leaves the element out.
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (Name != null ? Name : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (ShortName != null ? ShortName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			// The byte array is passed on as it is; getPropertyInfo declares it as byte[].
			return (Symbol != null ? Symbol : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (TextKey != null ? TextKey : SoapPrimitive.NullSkip);
		}
		// Indexes outside 0 to 4 return null.
		return null;
	}

	public int getPropertyCount() {
		// Five slots, matching the index branches in getProperty and getPropertyInfo.
		return 5;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			// Only ID is declared as an integer; Symbol is bytes and the other slots are strings.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShortName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = byte[].class;
			info.name = "Symbol";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TextKey";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
