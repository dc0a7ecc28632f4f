/*
 * Holds the occupancy of one area, a nested area object plus an optional chair count, mapped to
 * and from SOAP under the ksoap2 KvmSerializable contract. loadFromSoap passes each child element
 * to loadProperty. For writing, getPropertyCount, getPropertyInfo and getProperty expose the two
 * fields by index 0 and 1.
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
 * Occupancy of one area of a restaurant.
 */
public class TableStatus_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public Area_DTO AreaInformation;
	public Integer EstimatedFreeChairs;

	/**
	 * Raw object from the last non-null load; it is transient, so Java serialization leaves it
	 * out.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A non-null source that is not an AttributeContainer throws ClassCastException; fields
		// missing from the source keep their earlier values.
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
		if(info.name.equals("AreaInformation")) {
			if (propObj != null) {
				// The envelope converts the nested element, with Area_DTO as the requested class.
				AreaInformation = (Area_DTO) __envelope.get(propObj, Area_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("EstimatedFreeChairs")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Integer.parseInt takes decimal text with an optional sign, e.g. "12"
						// gives 12; empty or non-numeric text throws NumberFormatException. A
						// value that is neither SoapPrimitive nor Integer leaves the count
						// unchanged.
						EstimatedFreeChairs = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					EstimatedFreeChairs = (Integer)propObj;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Null fields return the NullSkip marker; indexes other than 0 and 1 return null.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (AreaInformation != null ? AreaInformation : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (EstimatedFreeChairs != null ? EstimatedFreeChairs : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			// The area entry is declared with its own class and the count with the integer type,
			// unlike the string entries used elsewhere.
			info.type = Area_DTO.class;
			info.name = "AreaInformation";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "EstimatedFreeChairs";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
