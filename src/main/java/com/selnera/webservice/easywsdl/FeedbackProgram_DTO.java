/*
 * Holds one feedback question with its numeric ID and its set of answers, and maps it to and from
 * a ksoap2 SOAP object. On input, loadFromSoap goes through the children of the incoming object in
 * order and passes each one to loadProperty, which matches the child by name and converts its
 * value into a field. On output, ksoap2 calls getPropertyCount and then calls getPropertyInfo and
 * getProperty for each index from 0 to 2. Those three methods must agree on count and index order.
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
 * A feedback question with its possible answers.
 */
public class FeedbackProgram_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public ArrayOfFeedbackProgramAnswer_DTO AnswerSet;
	public Integer ID;
	public String Question;

	/**
	 * Transient, so after Java deserialization this is null, and getOriginalXmlSource returns null
	 * until loadFromSoap runs again.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A source that is not an AttributeContainer throws ClassCastException here; a container
		// that is not a SoapObject is kept as the source but fills no fields.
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
		// Names are matched exactly and case-sensitively; a child whose value is null leaves the
		// field as it was instead of clearing it.
		if(info.name.equals("AnswerSet")) {
			if (propObj != null) {
				// The nested answer list is converted by the envelope into
				// ArrayOfFeedbackProgramAnswer_DTO rather than cast directly.
				AnswerSet = (ArrayOfFeedbackProgramAnswer_DTO) __envelope.get(propObj, ArrayOfFeedbackProgramAnswer_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text such as "42" becomes 42; text that is not a number throws
						// NumberFormatException out of loadFromSoap.
						ID = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					ID = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Question")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Question = j.toString();
					}
				}
				else if (propObj instanceof String){
					Question = (String)propObj;
				} else {
					// A value of any other type becomes an empty string, whereas ID is left
					// unchanged in that case.
					Question = "";
				}
			}
			return true;
		}
		// Unknown names return false, and loadFromSoap ignores the result, so they are skipped
		// without error.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// An unset field returns the NullSkip marker instead of null; an index outside 0 to 2
			// returns null.
			return (AnswerSet != null ? AnswerSet : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Question != null ? Question : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "AnswerSet";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Question";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
