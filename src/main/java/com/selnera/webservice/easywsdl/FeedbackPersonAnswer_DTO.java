/*
 * Maps one answer record between ksoap2 SoapObjects and public fields: a date, two program IDs, an
 * optional file, free text and a star value. loadFromSoap feeds each property of an incoming
 * SoapObject to loadProperty, which turns element text into a Date, Integer, byte[] or String. For
 * writing, getProperty, getPropertyInfo and getPropertyCount expose the six fields at indices 0 to
 * 5 and must keep the same order. The date goes through the envelope's shared DateTimeConverter,
 * and the file is decoded with Android's Base64 when read.
 */
package com.selnera.webservice.easywsdl;

import android.util.Base64;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One answer of a person to a feedback program.
 */
public class FeedbackPersonAnswer_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public Date AnswerDate;
	public Integer FeedbackProgramAnswerId;
	public Integer FeedbackProgramId;
	/**
	 * Raw bytes; on the wire they arrive as Base64 text.
	 */
	public byte[] File;
	public String FreeText;
	public Integer StarRatingValue;

	/**
	 * Object last passed to loadFromSoap; it is transient, so Java serialization does not keep it.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A non-null source that is not an AttributeContainer throws ClassCastException.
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
		if(info.name.equals("AnswerDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Parses yyyy-MM-ddTHH:mm:ss with an optional fraction and zone. A
						// fraction of .25 adds 250 ms, and text with no zone uses the device's
						// time zone. Malformed text throws IllegalArgumentException and ends the
						// load.
						AnswerDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					AnswerDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("FeedbackProgramAnswerId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Non-integer text throws NumberFormatException, and later properties are
						// then not read.
						FeedbackProgramAnswerId = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					FeedbackProgramAnswerId = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("FeedbackProgramId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						FeedbackProgramId = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					FeedbackProgramId = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("File")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Decodes with Base64.DEFAULT; text that is not valid Base64 throws
						// IllegalArgumentException.
						File = Base64.decode(j.toString(), Base64.DEFAULT);
					}
				}
				else if (propObj instanceof byte[]){
					File = (byte[])propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("FreeText")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						FreeText = j.toString();
					}
				}
				else if (propObj instanceof String){
					FreeText = (String)propObj;
				} else {
					// A value of another type sets FreeText to empty text instead of leaving it
					// unchanged.
					FreeText = "";
				}
			}
			return true;
		}
		else if(info.name.equals("StarRatingValue")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						StarRatingValue = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					StarRatingValue = (Integer)propObj;
				}
			}
			return true;
		}
		// Unknown element names return false, and loadFromSoap ignores them.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// Written as yyyy-MM-ddTHH:mm:ss in the device's time zone with no fraction or zone,
			// so milliseconds are dropped on a round trip.
			return (AnswerDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(AnswerDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (FeedbackProgramAnswerId != null ? FeedbackProgramAnswerId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (FeedbackProgramId != null ? FeedbackProgramId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			// The byte array is returned as it is, matching the byte[] type set in
			// getPropertyInfo.
			return (File != null ? File : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (FreeText != null ? FreeText : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (StarRatingValue != null ? StarRatingValue : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 6;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			// The date is declared as a string because getProperty hands it over already
			// formatted.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AnswerDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "FeedbackProgramAnswerId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "FeedbackProgramId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			// Unlike the other indices, this one uses the array class rather than a PropertyInfo
			// constant.
			info.type = byte[].class;
			info.name = "File";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FreeText";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "StarRatingValue";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	/**
	 * Empty; fields are set only through loadProperty or by direct assignment.
	 */
	public void setProperty(int arg0, Object arg1) {
	}

}
