/*
 * Holds one restaurant connection record that is read from and written to SOAP through the ksoap2
 * KvmSerializable contract. Reading starts in loadFromSoap, which walks every child property of an
 * incoming SoapObject and hands each one to loadProperty. There the element name picks a field,
 * and the value is either converted from its text or taken as an already typed object. Writing
 * runs the other way: a serializer calls getPropertyCount, then for each index calls
 * getPropertyInfo for the element name, type and namespace and getProperty for the value. Those
 * three methods must therefore agree on the same 0 to 12 order.
 */
package com.selnera.webservice.easywsdl;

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
 * A restaurant (site) the app can connect to, with its modules.
 */
public class RestaurantConnection_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public String AdvisorModuleUrl;
	public ArrayOfModule_DTO AvailableModules;
	public String City;
	public String CountryCode;
	public String CurrencyShortName;
	public BigDecimal Latitude;
	public BigDecimal Longitude;
	public String Name;
	public UUID RestaurantId;
	public String SecondaryColor;
	public String Street;
	public String WebsiteUrl;
	public String Zip;

	/**
	 * Raw object from the last non-null loadFromSoap call; it is transient, so Java serialization
	 * drops it and a deserialized copy has it null.
	 */
	private transient Object __source;

	/**
	 * Returns the source kept by the last non-null loadFromSoap call, or null if there has been
	 * none.
	 */
	public Object getOriginalXmlSource(){
		return __source;
	}

	/**
	 * A null source does nothing, and a source that is not an AttributeContainer throws
	 * ClassCastException. Nothing is cleared first, so fields absent from the source keep their
	 * current values.
	 */
	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		AttributeContainer inObj = (AttributeContainer) source;
		// The source is stored before the SoapObject check, so an AttributeContainer of another
		// kind is still remembered even though no field is read from it.
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			// Children are visited in document order; when a name appears twice, the later value
			// overwrites the earlier one.
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// The boolean result, which says whether the name was known, is ignored here, so
				// unknown elements are skipped silently.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Compares info.name exactly and case-sensitively with each element name, sets the matching
	 * field and returns true. Any other name returns false and changes nothing. A null value
	 * leaves the field as it was but still counts as handled.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("AdvisorModuleUrl")) {
			if (propObj != null) {
				// For String fields, the text of a SoapPrimitive is used as it is and a String
				// value is taken directly. Any other non-null type, such as a nested SoapObject,
				// sets the field to the empty string.
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						AdvisorModuleUrl = j.toString();
					}
				}
				else if (propObj instanceof String){
					AdvisorModuleUrl = (String)propObj;
				} else {
					AdvisorModuleUrl = "";
				}
			}
			return true;
		}
		else if(info.name.equals("AvailableModules")) {
			if (propObj != null) {
				// Conversion of the module list is left to the envelope, which is given
				// ArrayOfModule_DTO as the target class.
				AvailableModules = (ArrayOfModule_DTO) __envelope.get(propObj, ArrayOfModule_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("City")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						City = j.toString();
					}
				}
				else if (propObj instanceof String){
					City = (String)propObj;
				} else {
					City = "";
				}
			}
			return true;
		}
		else if(info.name.equals("CountryCode")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						CountryCode = j.toString();
					}
				}
				else if (propObj instanceof String){
					CountryCode = (String)propObj;
				} else {
					CountryCode = "";
				}
			}
			return true;
		}
		else if(info.name.equals("CurrencyShortName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						CurrencyShortName = j.toString();
					}
				}
				else if (propObj instanceof String){
					CurrencyShortName = (String)propObj;
				} else {
					CurrencyShortName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Latitude")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The text is parsed as an exact decimal, e.g. "47.376887" becomes a
						// BigDecimal with scale 6. Text that is not a decimal number throws
						// NumberFormatException out of loadFromSoap. Unlike the String fields, a
						// value of any other type leaves Latitude unchanged.
						Latitude = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					Latitude = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Longitude")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Parsed the same way as Latitude, with the same NumberFormatException on
						// non-numeric text.
						Longitude = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					Longitude = (BigDecimal)propObj;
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
		else if(info.name.equals("RestaurantId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// UUID.fromString throws IllegalArgumentException when the text is not in
						// dashed hexadecimal UUID form.
						RestaurantId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					RestaurantId = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("SecondaryColor")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						SecondaryColor = j.toString();
					}
				}
				else if (propObj instanceof String){
					SecondaryColor = (String)propObj;
				} else {
					SecondaryColor = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Street")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Street = j.toString();
					}
				}
				else if (propObj instanceof String){
					Street = (String)propObj;
				} else {
					Street = "";
				}
			}
			return true;
		}
		else if(info.name.equals("WebsiteUrl")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						WebsiteUrl = j.toString();
					}
				}
				else if (propObj instanceof String){
					WebsiteUrl = (String)propObj;
				} else {
					WebsiteUrl = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Zip")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Zip = j.toString();
					}
				}
				else if (propObj instanceof String){
					Zip = (String)propObj;
				} else {
					Zip = "";
				}
			}
			return true;
		}
		// Reached only for an element name that none of the thirteen branches matched.
		return false;
	}

	/**
	 * Index order must match getPropertyInfo, from 0 AdvisorModuleUrl to 12 Zip. A null field
	 * gives the SoapPrimitive.NullSkip marker instead of null, and an index outside 0 to 12
	 * returns plain null.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (AdvisorModuleUrl != null ? AdvisorModuleUrl : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (AvailableModules != null ? AvailableModules : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (City != null ? City : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (CountryCode != null ? CountryCode : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (CurrencyShortName != null ? CurrencyShortName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			// The decimal goes out as text through BigDecimal.toString, which fits the
			// STRING_CLASS type declared for index 5. That method can produce exponent notation: a
			// value parsed from "0.0000001" is written as "1E-7".
			return (Latitude != null ? Latitude.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (Longitude != null ? Longitude.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==7) {
			return (Name != null ? Name : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==8) {
			return (RestaurantId != null ? RestaurantId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==9) {
			return (SecondaryColor != null ? SecondaryColor : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==10) {
			return (Street != null ? Street : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==11) {
			return (WebsiteUrl != null ? WebsiteUrl : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==12) {
			return (Zip != null ? Zip : SoapPrimitive.NullSkip);
		}
		return null;
	}

	/**
	 * Must equal the number of index branches in getProperty and getPropertyInfo; a count higher
	 * than the branches makes getProperty return null for the extra index.
	 */
	public int getPropertyCount() {
		return 13;
	}

	/**
	 * Fills name, type and namespace for one index during writing; the Hashtable argument is not
	 * read, and an index outside 0 to 12 leaves info untouched.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AdvisorModuleUrl";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			// Only this entry is declared as a vector type; every other entry, including the
			// decimals and the identifier, is declared as a string.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "AvailableModules";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "City";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CountryCode";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CurrencyShortName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Latitude";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Longitude";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==7) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==8) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "RestaurantId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==9) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SecondaryColor";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==10) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Street";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==11) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "WebsiteUrl";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==12) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Zip";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
