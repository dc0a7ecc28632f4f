/*
 * Maps a restaurant's branding between a ksoap2 SOAP tree and seven fields: two decimals, a UUID
 * and four nested lists of colours, icons, images and sizes. loadFromSoap keeps the raw source and
 * runs loadProperty on each child. Scalar text is parsed in place, while each list subtree is
 * handed to the envelope, which builds the matching list type. For output, getPropertyCount
 * reports seven entries, and getPropertyInfo and getProperty must list them in the same order,
 * indexes 0 to 6.
 */
package com.selnera.webservice.easywsdl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.UUID;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Branding of a restaurant: colours, icons, images, sizes and button shape.
 */
public class Branding_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public BigDecimal ButtonRadius;
	public BigDecimal ButtonShadow;
	public ArrayOfBrandingColor_DTO Colors;
	public ArrayOfBrandingIcon_DTO Icons;
	public ArrayOfBrandingImage_DTO Images;
	public UUID RestaurantId;
	public ArrayOfBrandingSize_DTO Sizes;

	/**
	 * Raw input of the last load; it is transient and so not kept by Java serialization.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	/**
	 * A null source returns at once, and only a SoapObject source fills fields. Fields whose
	 * elements are missing keep their earlier values, so loading twice into one object can mix
	 * data.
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

	/**
	 * Returns true for the seven known names even when the value is null, and false for any other
	 * name.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("ButtonRadius")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Decimal text keeps its scale, so "8.0" gives 8.0, and non-numeric text
						// throws NumberFormatException.
						ButtonRadius = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					ButtonRadius = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ButtonShadow")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ButtonShadow = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					ButtonShadow = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Colors")) {
			if (propObj != null) {
				// Each list conversion is delegated to the envelope. If the envelope returns
				// another type, the cast throws ClassCastException.
				Colors = (ArrayOfBrandingColor_DTO) __envelope.get(propObj, ArrayOfBrandingColor_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("Icons")) {
			if (propObj != null) {
				Icons = (ArrayOfBrandingIcon_DTO) __envelope.get(propObj, ArrayOfBrandingIcon_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("Images")) {
			if (propObj != null) {
				Images = (ArrayOfBrandingImage_DTO) __envelope.get(propObj, ArrayOfBrandingImage_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("RestaurantId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// UUID.fromString throws IllegalArgumentException for malformed text,
						// which ends the load.
						RestaurantId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					RestaurantId = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Sizes")) {
			if (propObj != null) {
				Sizes = (ArrayOfBrandingSize_DTO) __envelope.get(propObj, ArrayOfBrandingSize_DTO.class, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Decimals go out as strings, RestaurantId as a UUID object, and the lists as their list
	 * objects. Unset fields give NullSkip, and indexes outside 0 to 6 give null.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (ButtonRadius != null ? ButtonRadius.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (ButtonShadow != null ? ButtonShadow.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Colors != null ? Colors : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (Icons != null ? Icons : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (Images != null ? Images : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (RestaurantId != null ? RestaurantId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (Sizes != null ? Sizes : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 7;
	}

	/**
	 * The four lists are declared VECTOR_CLASS; the other three, RestaurantId included, are
	 * declared as strings.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ButtonRadius";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ButtonShadow";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Colors";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Icons";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Images";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "RestaurantId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Sizes";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	/**
	 * Incoming values reach the fields only through loadFromSoap; this method leaves the object
	 * unchanged.
	 */
	public void setProperty(int arg0, Object arg1) {
	}

}
