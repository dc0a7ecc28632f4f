/*
 * Holds the answer to login by card id: a result code and the person's information. Reading runs
 * loadFromSoap, then loadProperty once per child, matching element names to fields and handing the
 * person element to the envelope. Writing runs through getPropertyCount, getPropertyInfo and
 * getProperty, with index 0 for the code and index 1 for the person.
 */
package com.selnera.webservice.easywsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Answer of VpMob_LoginByCardId: the result code and personInformationDto.
 */
public class VpMob_LoginByCardIdResponse extends AttributeContainer implements KvmSerializable {

	public Enums.CardStatusError_CS VpMob_LoginByCardIdResult;
	public PersonInformation_DTO personInformationDto;

	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		AttributeContainer inObj = (AttributeContainer) source;
		// The source is stored before the type check, so even a non-SoapObject source is returned
		// by getOriginalXmlSource.
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// Children are taken in document order. A repeated name with a non-null value
				// overwrites the earlier value.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("VpMob_LoginByCardIdResult")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						VpMob_LoginByCardIdResult = Enums.CardStatusError_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.CardStatusError_CS){
					// An enum that is already converted is taken as is, without going through
					// fromString.
					VpMob_LoginByCardIdResult = (Enums.CardStatusError_CS)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("personInformationDto")) {
			if (propObj != null) {
				personInformationDto = (PersonInformation_DTO) __envelope.get(propObj, PersonInformation_DTO.class, false);
			}
			return true;
		}
		// False means the name matched neither field.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// Index 0 sends the enum's text. Any index other than 0 or 1 gives null.
			return (VpMob_LoginByCardIdResult != null ? VpMob_LoginByCardIdResult.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (personInformationDto != null ? personInformationDto : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VpMob_LoginByCardIdResult";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==1) {
			// This index is declared with the DTO class, while the result code beside it is
			// declared as a string.
			info.type = PersonInformation_DTO.class;
			info.name = "personInformationDto";
			info.namespace= "http://tempuri.org/";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
