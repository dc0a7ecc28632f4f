/*
 * Holds one nutrient value together with its suggested lunch value, alert levels text and
 * calculation date, and maps it to and from a ksoap2 SOAP object. loadFromSoap passes each
 * incoming child to loadProperty. That method converts date text through the shared converter,
 * decimal text into BigDecimal, number text into Integer, and keeps other text. For output,
 * getProperty turns the date and the decimals back into text, which is why their indices are
 * declared STRING_CLASS. Indices 0 to 5 follow the same field order in getProperty and
 * getPropertyInfo, and getPropertyCount returns that count.
 */
package com.selnera.webservice.easywsdl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Nutrient values of a person or a receipt line.
 */
public class NutrientInformation_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public String AlertLevels;
	public Date CalculationDate;
	public Integer NutrientID;
	public String NutrientShortName;
	public BigDecimal SuggestedLunchValue;
	public BigDecimal Value;

	/**
	 * Transient, so Java serialization drops it, and getOriginalXmlSource then returns null.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A source that is not an AttributeContainer throws ClassCastException; a container that
		// is not a SoapObject loads no fields.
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
		// Names are matched exactly, and a child whose value is null leaves the field unchanged.
		if(info.name.equals("AlertLevels")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The alert levels are kept as raw text here, with no parsing.
						AlertLevels = j.toString();
					}
				}
				else if (propObj instanceof String){
					AlertLevels = (String)propObj;
				} else {
					// A value of any other type becomes an empty string; NutrientShortName does
					// the same, while the date and number fields keep their old value.
					AlertLevels = "";
				}
			}
			return true;
		}
		else if(info.name.equals("CalculationDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The same converter formats this date again in getProperty, so a loaded
						// date goes out in that converter's format.
						CalculationDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					CalculationDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("NutrientID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text such as "4" becomes 4; text that is not a number throws
						// NumberFormatException and stops loading the remaining children.
						NutrientID = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					NutrientID = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("NutrientShortName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						NutrientShortName = j.toString();
					}
				}
				else if (propObj instanceof String){
					NutrientShortName = (String)propObj;
				} else {
					NutrientShortName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("SuggestedLunchValue")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// new BigDecimal keeps the scale of the text, so "12.50" becomes 1250 at
						// scale 2 and comes back as "12.50" from toString; malformed text throws
						// NumberFormatException.
						SuggestedLunchValue = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					SuggestedLunchValue = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Value")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// This is parsed like SuggestedLunchValue, so "0.5" keeps scale 1 and is
						// sent back as "0.5".
						Value = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					Value = (BigDecimal)propObj;
				}
			}
			return true;
		}
		// Unknown names return false and loadFromSoap skips them.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (AlertLevels != null ? AlertLevels : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			// The date goes out as converter text, matching the STRING_CLASS type declared for
			// index 1.
			return (CalculationDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(CalculationDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (NutrientID != null ? NutrientID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (NutrientShortName != null ? NutrientShortName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			// The decimals go out through BigDecimal.toString, which can produce exponent form for
			// very small values, for example "1E-7".
			return (SuggestedLunchValue != null ? SuggestedLunchValue.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (Value != null ? Value.toString() : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		// This count must equal the number of indices that getProperty and getPropertyInfo handle.
		return 6;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AlertLevels";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CalculationDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "NutrientID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NutrientShortName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			// Declared as text because getProperty returns the decimal as a string, not as a
			// BigDecimal.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SuggestedLunchValue";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Value";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
