/*
 * Holds a log entry, made of a timestamp, a level and a message, and implements ILog_DTO. It maps
 * the entry to and from a ksoap2 SOAP object. loadFromSoap passes each incoming child to
 * loadProperty, which converts date text through the shared date-time converter and keeps the
 * other values as strings. For output, getProperty turns the date back into text with the same
 * converter, so index 0 is declared STRING_CLASS, and indices 0 to 2 keep the field order.
 */
package com.selnera.webservice.easywsdl;

import com.selnera.core.interfaces.webservice.easywsdl.ILog_DTO;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A log entry sent to the server.
 */
public class Log_DTO extends AttributeContainer implements KvmSerializable, Serializable, ILog_DTO {

	public Date LogDate;
	public String LogLevel;
	public String Message;

	/**
	 * Transient, so it is null after Java deserialization until loadFromSoap runs again.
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
		// A child whose value is null leaves the field unchanged instead of clearing it.
		if(info.name.equals("LogDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The same converter that parses the date here formats it in getProperty,
						// so a loaded date is sent back in that converter's format.
						LogDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					// A Date value is kept as the same reference, not copied.
					LogDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("LogLevel")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						LogLevel = j.toString();
					}
				}
				else if (propObj instanceof String){
					LogLevel = (String)propObj;
				} else {
					// A value of any other type becomes an empty string, whereas LogDate is left
					// unchanged in that case.
					LogLevel = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Message")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Message = j.toString();
					}
				}
				else if (propObj instanceof String){
					Message = (String)propObj;
				} else {
					Message = "";
				}
			}
			return true;
		}
		// Unknown names return false and loadFromSoap skips them.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// The date goes out as text, not as a Date object, which matches the STRING_CLASS type
			// declared for index 0.
			return (LogDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(LogDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (LogLevel != null ? LogLevel : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Message != null ? Message : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LogDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LogLevel";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Message";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
