/*
 * Maps a receipt-header complex type with five fields to Java values and back. loadFromSoap passes
 * each child of the received SoapObject to loadProperty, which chooses the field by element name
 * and converts the text. The creation date goes through the envelope's shared date-time converter,
 * the type through Enums.BonType_CS.fromString, and the number fields through the standard
 * parsers. getProperty and getPropertyInfo expose the fields at indexes 0 to 4 and turn the date
 * and type back into text, so reading and writing use the same converters.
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
 * Head data of one receipt (bon).
 */
public class Bon_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	/**
	 * Fields stay null until loaded or assigned; null fields are omitted on write.
	 */
	public Date BonCreationDate;
	public String BonNumber;
	public Enums.BonType_CS BonType;
	public Integer CashPointNumber;
	public Boolean IsZeroPayoutBon;

	/**
	 * Raw object last passed to loadFromSoap; transient, so Java serialization leaves it out.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// Non-AttributeContainer sources throw ClassCastException; other containers that are not
		// SoapObjects are kept but set no field.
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
	 * Returns true for each of the five names even when the value is null, and false for any other
	 * name; a conversion that throws ends loadFromSoap early.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("BonCreationDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Parsing is left to the converter shared through the envelope, the same
						// one getProperty uses to format the date.
						BonCreationDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					BonCreationDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("BonNumber")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						BonNumber = j.toString();
					}
				}
				else if (propObj instanceof String){
					BonNumber = (String)propObj;
				} else {
					// A non-null value that is neither a SoapPrimitive nor a String becomes the
					// empty string.
					BonNumber = "";
				}
			}
			return true;
		}
		else if(info.name.equals("BonType")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Other non-null values that are not a BonType_CS leave the field
						// unchanged.
						BonType = Enums.BonType_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.BonType_CS){
					BonType = (Enums.BonType_CS)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("CashPointNumber")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text such as "7" gives 7; non-numeric text throws NumberFormatException.
						CashPointNumber = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					CashPointNumber = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsZeroPayoutBon")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Boolean.valueOf gives true only for "true" in any letter case; "false",
						// "1" and any other text give false.
						IsZeroPayoutBon = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsZeroPayoutBon = (Boolean)propObj;
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (BonCreationDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(BonCreationDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (BonNumber != null ? BonNumber : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (BonType != null ? BonType.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (CashPointNumber != null ? CashPointNumber : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (IsZeroPayoutBon != null ? IsZeroPayoutBon : SoapPrimitive.NullSkip);
		}
		// Indexes outside 0 to 4 give null.
		return null;
	}

	public int getPropertyCount() {
		return 5;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			// The date and the type are declared as strings because getProperty returns them as
			// text.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BonCreationDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BonNumber";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BonType";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CashPointNumber";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsZeroPayoutBon";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
