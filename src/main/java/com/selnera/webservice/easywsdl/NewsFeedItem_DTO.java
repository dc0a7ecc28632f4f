/*
 * Describes one news feed entry by ID, a deactivate-on-selection flag, two module IDs, a type
 * short name, PDF bytes and a URL, and maps it to and from a ksoap2 SOAP object. loadFromSoap goes
 * through the incoming children in order and passes each one to loadProperty. That method matches
 * the child by name and parses integers, booleans and Base64 text, while other text is kept as it
 * is. For output, getPropertyCount returns 7, and getProperty and getPropertyInfo map indices 0 to
 * 6 in the same field order, so the three methods must change together.
 */
package com.selnera.webservice.easywsdl;

import android.util.Base64;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One news feed entry.
 */
public class NewsFeedItem_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public Integer ID;
	public Boolean IsToDeactivateOnSelection;
	public Integer ModuleId;
	public String NewsFeedType_ShortName;
	public byte[] PDF;
	public Integer ShowInAppModuleId;
	public String URL;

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
		// Names are matched exactly, and a child whose value is null leaves the field unchanged.
		if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text such as "15" becomes 15; text that is not a number throws
						// NumberFormatException and stops loading the remaining children.
						ID = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					ID = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsToDeactivateOnSelection")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Boolean.valueOf gives true only for "true" in any letter case; "1" or
						// "yes" give false and never throw.
						IsToDeactivateOnSelection = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsToDeactivateOnSelection = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ModuleId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// This is parsed like ID, so text that is not a number throws here as
						// well.
						ModuleId = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					ModuleId = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("NewsFeedType_ShortName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						NewsFeedType_ShortName = j.toString();
					}
				}
				else if (propObj instanceof String){
					NewsFeedType_ShortName = (String)propObj;
				} else {
					// A value of any other type becomes an empty string; URL does the same, while
					// the number, flag and byte fields keep their old value.
					NewsFeedType_ShortName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("PDF")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Android Base64.DEFAULT decoding turns "AQID" into the bytes 1, 2, 3;
						// malformed input throws IllegalArgumentException.
						PDF = Base64.decode(j.toString(), Base64.DEFAULT);
					}
				}
				else if (propObj instanceof byte[]){
					// A byte array that is already decoded is kept as the same reference, not
					// copied.
					PDF = (byte[])propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ShowInAppModuleId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// This is parsed like ID, so a number that is out of int range or not a
						// number throws NumberFormatException.
						ShowInAppModuleId = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					ShowInAppModuleId = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("URL")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						URL = j.toString();
					}
				}
				else if (propObj instanceof String){
					URL = (String)propObj;
				} else {
					URL = "";
				}
			}
			return true;
		}
		// Unknown names return false and loadFromSoap ignores them.
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// An unset field returns the NullSkip marker instead of null; an index outside 0 to 6
			// returns null.
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (IsToDeactivateOnSelection != null ? IsToDeactivateOnSelection : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (ModuleId != null ? ModuleId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (NewsFeedType_ShortName != null ? NewsFeedType_ShortName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			// The PDF bytes are returned as they are, matching the byte[] type declared for index
			// 4.
			return (PDF != null ? PDF : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (ShowInAppModuleId != null ? ShowInAppModuleId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (URL != null ? URL : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		// This count must equal the number of indices that getProperty and getPropertyInfo handle.
		return 7;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			// The flag goes out as a Boolean object, so it is declared BOOLEAN_CLASS rather than
			// as text.
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsToDeactivateOnSelection";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ModuleId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NewsFeedType_ShortName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = byte[].class;
			info.name = "PDF";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ShowInAppModuleId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "URL";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
