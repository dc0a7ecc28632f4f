/*
 * Converts one order line between a ksoap2 SOAP object and three public fields: an amount in
 * cents, an article UUID and a quantity. loadFromSoap keeps the raw input and passes each incoming
 * property to loadProperty, which matches it by name. Writing goes through getPropertyCount,
 * getPropertyInfo and getProperty, which must share one index order: 0 amount, 1 article, 2
 * quantity.
 */
package com.selnera.webservice.easywsdl;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One order line of a checkout.
 */
public class Order_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public Integer AmountInCent;
	public UUID ArticleId;
	public Integer Quantity;

	/**
	 * Raw object from the last loadFromSoap call. It is transient, so Java serialization drops it
	 * and keeps only the parsed fields.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// Input that is not an AttributeContainer throws a ClassCastException here. An
		// AttributeContainer that is not a SoapObject is stored as the source but sets no field.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// Properties are matched by name, not position, so element order in the input does
				// not matter and unknown names are skipped.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Returns true for each of the three known names, even when the value was null or of another
	 * type and the field was left as it was. Returns false for any other name.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("AmountInCent")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The text is parsed, so "250" gives 250. Non-numeric text throws
						// NumberFormatException out of loadFromSoap.
						AmountInCent = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					AmountInCent = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ArticleId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// UUID.fromString throws IllegalArgumentException if the text is not in
						// UUID form.
						ArticleId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					ArticleId = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Quantity")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Quantity = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					Quantity = (Integer)propObj;
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// A null field becomes SoapPrimitive.NullSkip, the ksoap2 marker for leaving the
			// element out. An index outside 0 to 2 falls through to null.
			return (AmountInCent != null ? AmountInCent : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (ArticleId != null ? ArticleId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (Quantity != null ? Quantity : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "AmountInCent";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			// ArticleId is declared with the string type, while getProperty returns the UUID
			// object itself.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ArticleId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Quantity";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
