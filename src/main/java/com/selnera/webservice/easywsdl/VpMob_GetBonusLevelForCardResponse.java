/*
 * Decodes a SOAP reply holding a status enum, a list of bonus programs and a card id string, and
 * exposes these three values to ksoap2 by index. loadFromSoap records the raw reply and passes
 * each child property to loadProperty, which picks a field by element name. getProperty,
 * getPropertyInfo and getPropertyCount share the order status 0, list 1, card id 2, so adding a
 * field means changing all three together.
 */
package com.selnera.webservice.easywsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Answer of VpMob_GetBonusLevelForCard: the result code and bonusList, responseCardId.
 */
public class VpMob_GetBonusLevelForCardResponse extends AttributeContainer implements KvmSerializable {

	public Enums.CardStatusError_CS VpMob_GetBonusLevelForCardResult;
	public ArrayOfBonusProgram_DTO bonusList;
	public String responseCardId;

	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// The cast throws for a non-null source of another type; a null source returns before
		// anything is stored.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// A false return, meaning the name matched no field, is ignored and the loop goes
				// on.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("VpMob_GetBonusLevelForCardResult")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						VpMob_GetBonusLevelForCardResult = Enums.CardStatusError_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.CardStatusError_CS){
					VpMob_GetBonusLevelForCardResult = (Enums.CardStatusError_CS)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("bonusList")) {
			if (propObj != null) {
				// The envelope turns the raw value into ArrayOfBonusProgram_DTO; a result of
				// another type makes the cast throw.
				bonusList = (ArrayOfBonusProgram_DTO) __envelope.get(propObj, ArrayOfBonusProgram_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("responseCardId")) {
			if (propObj != null) {
				// Unlike the status, an unknown non-null type here does not keep the old value:
				// the final else sets the card id to an empty string. A SoapPrimitive gives its
				// text, and a plain String is used directly.
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						responseCardId = j.toString();
					}
				}
				else if (propObj instanceof String){
					responseCardId = (String)propObj;
				} else {
					responseCardId = "";
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (VpMob_GetBonusLevelForCardResult != null ? VpMob_GetBonusLevelForCardResult.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (bonusList != null ? bonusList : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			// The card id is sent as a String, and an unset card id is skipped through NullSkip.
			return (responseCardId != null ? responseCardId : SoapPrimitive.NullSkip);
		}
		// Indices outside 0..2 fall through to null.
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	/**
	 * The types here must follow the same order as getProperty: the status and the card id are
	 * STRING_CLASS, and the list is VECTOR_CLASS.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VpMob_GetBonusLevelForCardResult";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "bonusList";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "responseCardId";
			info.namespace= "http://tempuri.org/";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
