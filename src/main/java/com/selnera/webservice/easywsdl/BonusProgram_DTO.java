/*
 * Maps a bonus program between a ksoap2 SOAP tree and four public fields, one of them a nested
 * list of levels. loadFromSoap keeps the raw source and passes each child to loadProperty, which
 * converts text by element name. The BonusLevels subtree is handed to the envelope, which builds
 * the ArrayOfBonusLevel_DTO. getPropertyCount, getPropertyInfo and getProperty write the fields
 * back in the fixed index order 0 to 3.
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
 * A bonus program of a card with the points reached (Value) and its levels.
 */
public class BonusProgram_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public ArrayOfBonusLevel_DTO BonusLevels;
	public String BonusProgramName;
	public Integer CustomerGroup_BonusLogic_ID;
	public BigDecimal Value;

	/**
	 * Raw input of the last load. It is transient, so it is not kept through Java serialization.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	/**
	 * A null source is ignored. Any AttributeContainer is stored as the source, but only a
	 * SoapObject source fills fields.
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
		if(info.name.equals("BonusLevels")) {
			if (propObj != null) {
				// Building the list is left to the envelope, and the cast throws
				// ClassCastException if the envelope returns another type.
				BonusLevels = (ArrayOfBonusLevel_DTO) __envelope.get(propObj, ArrayOfBonusLevel_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("BonusProgramName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						BonusProgramName = j.toString();
					}
				}
				else if (propObj instanceof String){
					BonusProgramName = (String)propObj;
				} else {
					// A value that is neither a SoapPrimitive nor a String, such as a nested
					// SoapObject, sets the name to an empty string instead of leaving it null.
					BonusProgramName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("CustomerGroup_BonusLogic_ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Integer.parseInt accepts only plain int text: "42" gives 42, while
						// "42.0" or a number beyond int range throws NumberFormatException.
						CustomerGroup_BonusLogic_ID = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					CustomerGroup_BonusLogic_ID = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Value")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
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

	/**
	 * Unset fields return NullSkip so the element is omitted, and an index outside 0 to 3 returns
	 * null. Value is sent as BigDecimal text, so 1200.50 goes out as "1200.50".
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (BonusLevels != null ? BonusLevels : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (BonusProgramName != null ? BonusProgramName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (CustomerGroup_BonusLogic_ID != null ? CustomerGroup_BonusLogic_ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (Value != null ? Value.toString() : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 4;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			// VECTOR_CLASS marks the element as a list for the writer. The other three are
			// declared as a string, an integer, and a string for the decimal text.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "BonusLevels";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BonusProgramName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CustomerGroup_BonusLogic_ID";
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
