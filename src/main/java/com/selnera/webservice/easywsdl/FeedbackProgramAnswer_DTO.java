/*
 * Maps a possible feedback answer between ksoap2 SoapObjects and public fields: its text, ID, two
 * Boolean kind flags and a star count. loadFromSoap records the source and hands every property of
 * a SoapObject to loadProperty, which picks the field by element name. For writing,
 * getPropertyCount, getPropertyInfo and getProperty describe the fields at indices 0 to 4 in the
 * same order.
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
 * One possible answer of a feedback program.
 */
public class FeedbackProgramAnswer_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public String Answer;
	public Integer ID;
	public Boolean IsFile;
	public Boolean IsFreeText;
	public Integer StarRatingCount;

	/**
	 * Last object passed to loadFromSoap; it is transient, so Java deserialization does not
	 * restore it.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// Throws ClassCastException when a non-null source is not an AttributeContainer; a
		// container that is not a SoapObject sets no field.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// The result of loadProperty is not checked, so unknown elements are skipped.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("Answer")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Answer = j.toString();
					}
				}
				else if (propObj instanceof String){
					Answer = (String)propObj;
				} else {
					// Other value types set Answer to empty text; a null value leaves Answer
					// unchanged.
					Answer = "";
				}
			}
			return true;
		}
		else if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ID = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					ID = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsFile")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Boolean.valueOf gives true only for the text true in any letter case;
						// every other text gives false.
						IsFile = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsFile = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsFreeText")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						IsFreeText = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsFreeText = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("StarRatingCount")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text like 5 gives 5; non-integer text throws NumberFormatException, and
						// the remaining properties are not read.
						StarRatingCount = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					StarRatingCount = (Integer)propObj;
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// Null fields become NullSkip, which makes ksoap2 omit the element when writing.
			return (Answer != null ? Answer : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (IsFile != null ? IsFile : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (IsFreeText != null ? IsFreeText : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (StarRatingCount != null ? StarRatingCount : SoapPrimitive.NullSkip);
		}
		// Indices outside 0 to 4 return null.
		return null;
	}

	public int getPropertyCount() {
		// Must equal the number of indices that getProperty and getPropertyInfo handle.
		return 5;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		// Fills the caller's info in place; the Hashtable argument is not used, and an index
		// outside 0 to 4 leaves info unchanged.
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Answer";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsFile";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsFreeText";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "StarRatingCount";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	/**
	 * Does nothing, so writes by index through KvmSerializable have no effect.
	 */
	public void setProperty(int arg0, Object arg1) {
	}

}
