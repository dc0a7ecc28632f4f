/*
 * Holds a person's address and contact details as ten string fields and maps them to and from
 * ksoap2 SOAP objects. loadFromSoap records the source and passes every child element to
 * loadProperty. loadProperty matches the element name exactly, case included, and copies the
 * element text into the field with the same name. For output, getPropertyCount reports ten slots,
 * and getPropertyInfo and getProperty must agree index by index, from 0 for Person_City to 9 for
 * Person_Zip. Adding a field therefore means changing all three methods and the count together.
 */
package com.selnera.webservice.easywsdl;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Postal and contact address of a person.
 */
public class Address_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	/**
	 * Every field starts null and stays null until a matching element is loaded; null fields are
	 * left out when serializing.
	 */
	public String Person_City;
	public String Person_Door;
	public String Person_Email;
	public String Person_FirstName;
	public String Person_HouseNumber;
	public String Person_LastName;
	public String Person_Phone;
	public String Person_Stair;
	public String Person_Street;
	public String Person_Zip;

	/**
	 * Object last passed to loadFromSoap; transient, so it is not kept through Java serialization.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// Throws ClassCastException if the source is not an AttributeContainer; a container that
		// is not a SoapObject is only recorded.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			// Walks the children in document order; if the same element name appears twice, the
			// later value wins.
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// For an unknown element name loadProperty returns false, and that result is
				// ignored here, so extra elements do not stop the load.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Every branch follows one rule: a SoapPrimitive gives its text, a String is taken as it is,
	 * any other non-null value gives the empty string, and a null value leaves the field
	 * unchanged. Returns true for any of the ten known names, whatever the value, and false
	 * otherwise.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		// The value's type decides the branch below; names are compared with equals, so an element
		// named person_city would match nothing.
		Object propObj = info.getValue();
		if(info.name.equals("Person_City")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					// The text of the primitive becomes the field value; for example, an element
					// Person_City with text Springfield sets Person_City to Springfield.
					if(j.toString() != null) {
						Person_City = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_City = (String)propObj;
				} else {
					// For example, a nested SoapObject in this slot gives an empty string, not its
					// contents.
					Person_City = "";
				}
			}
			// Returns true even when propObj was null and nothing was assigned.
			return true;
		}
		else if(info.name.equals("Person_Door")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Person_Door = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_Door = (String)propObj;
				} else {
					Person_Door = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Person_Email")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The text is copied with no trimming and no format check, so surrounding
						// spaces and malformed addresses are kept.
						Person_Email = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_Email = (String)propObj;
				} else {
					Person_Email = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Person_FirstName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Person_FirstName = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_FirstName = (String)propObj;
				} else {
					Person_FirstName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Person_HouseNumber")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Stored as text, so values such as 12a or 3-5 pass through unchanged.
						Person_HouseNumber = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_HouseNumber = (String)propObj;
				} else {
					Person_HouseNumber = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Person_LastName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Person_LastName = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_LastName = (String)propObj;
				} else {
					Person_LastName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Person_Phone")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Copied verbatim; no digit or length check is applied.
						Person_Phone = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_Phone = (String)propObj;
				} else {
					Person_Phone = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Person_Stair")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Person_Stair = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_Stair = (String)propObj;
				} else {
					Person_Stair = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Person_Street")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Person_Street = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_Street = (String)propObj;
				} else {
					Person_Street = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Person_Zip")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Kept as a string, so leading zeros, as in 01234, survive.
						Person_Zip = j.toString();
					}
				}
				else if (propObj instanceof String){
					Person_Zip = (String)propObj;
				} else {
					Person_Zip = "";
				}
			}
			return true;
		}
		// Reached for any name not listed above.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// A null field maps to NullSkip, so no Person_City element is written; an empty string
			// is still written as an element.
			return (Person_City != null ? Person_City : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (Person_Door != null ? Person_Door : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Person_Email != null ? Person_Email : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (Person_FirstName != null ? Person_FirstName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (Person_HouseNumber != null ? Person_HouseNumber : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (Person_LastName != null ? Person_LastName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (Person_Phone != null ? Person_Phone : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==7) {
			return (Person_Stair != null ? Person_Stair : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==8) {
			return (Person_Street != null ? Person_Street : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==9) {
			return (Person_Zip != null ? Person_Zip : SoapPrimitive.NullSkip);
		}
		// Indexes outside 0 to 9 return null.
		return null;
	}

	public int getPropertyCount() {
		// Must equal the number of index branches in getProperty and getPropertyInfo.
		return 10;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		// Every slot is declared as a string in the same namespace; the name set here becomes the
		// element name, so it must match the name that loadProperty expects if values are to
		// round-trip.
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_City";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_Door";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_Email";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_FirstName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_HouseNumber";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_LastName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_Phone";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==7) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_Stair";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==8) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_Street";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==9) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Person_Zip";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
