/*
 * Holds a status enum and a list of feedback programs read from one SOAP reply, and offers them
 * back to ksoap2 by index. loadFromSoap keeps the raw reply and sends each child property through
 * loadProperty, which picks a field by element name. getProperty, getPropertyInfo and
 * getPropertyCount share a fixed order: status 0, list 1.
 */
package com.selnera.webservice.easywsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Answer of VpMob_GetFeedbackProgram: the result code and programm.
 */
public class VpMob_GetFeedbackProgramResponse extends AttributeContainer implements KvmSerializable {

	public Enums.CardStatusError_CS VpMob_GetFeedbackProgramResult;
	public ArrayOfFeedbackProgram_DTO programm;

	/**
	 * Set from the source on every non-null load, before any property is read.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		// A container that is not a SoapObject has no child properties here, so both fields keep
		// their old values.
		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// The boolean result is not checked, so extra elements in the reply are ignored
				// without error.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("VpMob_GetFeedbackProgramResult")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					// This guards against a primitive whose text is null before fromString is
					// called.
					if(j.toString() != null) {
						VpMob_GetFeedbackProgramResult = Enums.CardStatusError_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.CardStatusError_CS){
					VpMob_GetFeedbackProgramResult = (Enums.CardStatusError_CS)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("programm")) {
			if (propObj != null) {
				// The raw value is handed to the envelope for conversion to
				// ArrayOfFeedbackProgram_DTO; the cast throws if another type comes back.
				programm = (ArrayOfFeedbackProgram_DTO) __envelope.get(propObj, ArrayOfFeedbackProgram_DTO.class, false);
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (VpMob_GetFeedbackProgramResult != null ? VpMob_GetFeedbackProgramResult.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			// An unset list is written as NullSkip, so the element is dropped from the output.
			return (programm != null ? programm : SoapPrimitive.NullSkip);
		}
		// Any index other than 0 or 1 returns null.
		return null;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VpMob_GetFeedbackProgramResult";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "programm";
			info.namespace= "http://tempuri.org/";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
