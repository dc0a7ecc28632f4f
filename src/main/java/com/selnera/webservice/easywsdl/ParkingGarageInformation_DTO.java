/*
 * Converts a parking garage record between a ksoap2 SOAP object and eight public fields: address,
 * name and opening hours as text, distance and coordinates as BigDecimal, and the maximum and
 * occupied place counts as integers. loadFromSoap stores the raw input and passes each property to
 * loadProperty, which matches it by name and converts the value to the field's type. Writing uses
 * getPropertyCount, getPropertyInfo and getProperty, which must agree on the index order 0 to 7.
 * Decimal fields are written as strings. A null field is left out of the output through
 * SoapPrimitive.NullSkip.
 */
package com.selnera.webservice.easywsdl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A parking garage with its address, position and occupancy.
 */
public class ParkingGarageInformation_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public String Address;
	public BigDecimal DistanceToStadium;
	public BigDecimal Latitude;
	public BigDecimal Longitude;
	public Integer MaxPlaces;
	public String Name;
	public Integer OccupiedPlaces;
	public String OpeningHours;

	/**
	 * Raw object from the last loadFromSoap call. Being transient, it is not kept by Java
	 * serialization.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// Input that is not an AttributeContainer throws a ClassCastException. An
		// AttributeContainer that is not a SoapObject is stored but fills no field.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// The return value of loadProperty is not used here, so properties with unknown
				// names are skipped without any signal.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Returns true when the name is one of the eight handled fields, whether or not a value was
	 * assigned. A null value leaves the field unchanged.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("Address")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Address = j.toString();
					}
				}
				else if (propObj instanceof String){
					Address = (String)propObj;
				} else {
					// A non-null value that is neither a SoapPrimitive nor a String blanks the
					// address to "". The numeric branches below keep their previous value in that
					// case.
					Address = "";
				}
			}
			return true;
		}
		else if(info.name.equals("DistanceToStadium")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// BigDecimal keeps the scale of the text, so "1.50" stays 1.50 and
						// getProperty writes it back as "1.50". Non-numeric text throws
						// NumberFormatException.
						DistanceToStadium = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					DistanceToStadium = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Latitude")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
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
						Longitude = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					Longitude = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("MaxPlaces")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// "120" gives 120. Text with a decimal point, such as "120.0", throws
						// NumberFormatException.
						MaxPlaces = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					MaxPlaces = (Integer)propObj;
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
					// Same "" fallback as the address, for a value of any unexpected type.
					Name = "";
				}
			}
			return true;
		}
		else if(info.name.equals("OccupiedPlaces")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						OccupiedPlaces = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					OccupiedPlaces = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("OpeningHours")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						OpeningHours = j.toString();
					}
				}
				else if (propObj instanceof String){
					OpeningHours = (String)propObj;
				} else {
					OpeningHours = "";
				}
			}
			return true;
		}
		// Reached only for names outside the eight handled fields.
		return false;
	}

	/**
	 * Returns the field for the index, or SoapPrimitive.NullSkip when it is null. An index outside
	 * 0 to 7 returns null.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (Address != null ? Address : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			// Decimals are returned as their toString text, which matches the string type declared
			// for indices 1 to 3 in getPropertyInfo.
			return (DistanceToStadium != null ? DistanceToStadium.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Latitude != null ? Latitude.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (Longitude != null ? Longitude.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (MaxPlaces != null ? MaxPlaces : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (Name != null ? Name : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (OccupiedPlaces != null ? OccupiedPlaces : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==7) {
			return (OpeningHours != null ? OpeningHours : SoapPrimitive.NullSkip);
		}
		return null;
	}

	/**
	 * Must equal the number of indices that getProperty and getPropertyInfo handle. Adding a field
	 * means changing all three methods together.
	 */
	public int getPropertyCount() {
		return 8;
	}

	/**
	 * Fills name, type and namespace for the index. An out-of-range index leaves info as it was,
	 * and the Hashtable argument is not read.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Address";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DistanceToStadium";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Latitude";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Longitude";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			// MaxPlaces and OccupiedPlaces are the only fields declared with the integer type.
			// Every other field here is declared as a string.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "MaxPlaces";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "OccupiedPlaces";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==7) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OpeningHours";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
