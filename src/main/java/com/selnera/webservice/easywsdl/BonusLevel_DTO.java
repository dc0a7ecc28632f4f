/*
 * Maps one bonus level between a ksoap2 SOAP tree and five typed public fields. Reading starts at
 * loadFromSoap, which keeps the raw source and passes each child property to loadProperty. There
 * the element name picks the field, and the text is turned into a Date, UUID, Boolean or
 * BigDecimal; dates go through the envelope's shared date-time converter in both directions.
 * Writing runs through getPropertyCount, getPropertyInfo and getProperty, which must share one
 * index order, 0 to 4, so each value is paired with its element name.
 */
package com.selnera.webservice.easywsdl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One level of a bonus program, reached at LowerLimit points.
 */
public class BonusLevel_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public Date ActivationDate;
	public UUID BonusLevelId;
	public Boolean IsActivationPossible;
	public BigDecimal LowerLimit;
	public Date UseDate;

	/**
	 * Raw input of the last loadFromSoap call. Being transient, it is dropped by Java
	 * serialization, so a deserialized copy returns null here.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	/**
	 * A null source returns at once, and a source that is not an AttributeContainer throws
	 * ClassCastException. A source that is not a SoapObject is stored as __source but sets no
	 * field. Elements missing from the source leave their fields at earlier values.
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
	 * Returns true for the five known names, even if the value is null and nothing is set, and
	 * false for any other name. loadFromSoap ignores the result, so unknown elements are skipped.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("ActivationDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ActivationDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					ActivationDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("BonusLevelId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// UUID.fromString throws IllegalArgumentException on text that is not in
						// UUID form, which ends the whole load.
						BonusLevelId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					BonusLevelId = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsActivationPossible")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Boolean.valueOf gives true only for "true" in any letter case, so "1"
						// yields false.
						IsActivationPossible = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsActivationPossible = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("LowerLimit")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The text's scale is kept, so "150.50" becomes 150.50, not 150.5.
						// Non-numeric text throws NumberFormatException.
						LowerLimit = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					LowerLimit = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("UseDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						UseDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					UseDate = (Date)propObj;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Unset fields return the NullSkip marker so the element is left out, and indexes outside 0 to
	 * 4 return null. Dates and LowerLimit go out as strings, while the UUID and the Boolean go out
	 * as objects.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (ActivationDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(ActivationDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (BonusLevelId != null ? BonusLevelId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (IsActivationPossible != null ? IsActivationPossible : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (LowerLimit != null ? LowerLimit.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (UseDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(UseDate) : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 5;
	}

	/**
	 * Gives the writer each index's element name, namespace and declared type, and an index
	 * outside 0 to 4 leaves info unchanged. Only IsActivationPossible is declared Boolean; the
	 * other four, the UUID included, are declared as strings.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ActivationDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BonusLevelId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsActivationPossible";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LowerLimit";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UseDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
