/*
 * Maps a checkout message to public fields and back: three UUIDs, a Boolean flag, a nested order
 * list and a date. loadFromSoap feeds each SoapObject property to loadProperty, which parses text
 * values and builds the order list through the envelope. getProperty and getPropertyInfo expose
 * the six fields at indices 0 to 5 for writing, and getPropertyCount must match that range. Dates
 * pass through the envelope's shared DateTimeConverter in both directions.
 */
package com.selnera.webservice.easywsdl;

import com.selnera.core.interfaces.webservice.easywsdl.ICheckout_DTO;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * An order checkout with its order lines.
 */
public class Checkout_DTO extends AttributeContainer implements KvmSerializable, Serializable, ICheckout_DTO {

	public UUID CardId;
	public UUID ID;
	public Boolean IsOuterHouseVatTypeToBeUsed;
	public ArrayOfOrder_DTO Orders;
	public Date OriginalBonCreationDate;
	public UUID RestaurantId;

	/**
	 * Set by loadFromSoap; it is transient, so Java serialization does not carry it.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A non-null source that is not an AttributeContainer throws ClassCastException; one that
		// is not a SoapObject loads no fields.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// The boolean result is ignored, so elements with unknown names are skipped
				// without notice.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("CardId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// UUID.fromString throws IllegalArgumentException on malformed text, and
						// the remaining properties are then not read.
						CardId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					CardId = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ID = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					ID = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsOuterHouseVatTypeToBeUsed")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Boolean.valueOf gives true only for the text true in any letter case;
						// any other text, including 1, gives false.
						IsOuterHouseVatTypeToBeUsed = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsOuterHouseVatTypeToBeUsed = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Orders")) {
			if (propObj != null) {
				// The envelope creates an ArrayOfOrder_DTO by reflection and calls its
				// loadFromSoap with propObj; a reflection failure surfaces as a RuntimeException.
				Orders = (ArrayOfOrder_DTO) __envelope.get(propObj, ArrayOfOrder_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("OriginalBonCreationDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Accepts yyyy-MM-ddTHH:mm:ss with an optional fraction and zone. A
						// fraction of .5 adds 500 ms, and text without a zone is read in the
						// device's time zone.
						OriginalBonCreationDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					OriginalBonCreationDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("RestaurantId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						RestaurantId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					RestaurantId = (UUID)propObj;
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (CardId != null ? CardId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (IsOuterHouseVatTypeToBeUsed != null ? IsOuterHouseVatTypeToBeUsed : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (Orders != null ? Orders : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			// Written as text in the device's time zone, with no fraction and no zone, so
			// milliseconds and any zone read in are lost on a round trip.
			return (OriginalBonCreationDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(OriginalBonCreationDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (RestaurantId != null ? RestaurantId : SoapPrimitive.NullSkip);
		}
		// Indices outside 0 to 5 return null.
		return null;
	}

	public int getPropertyCount() {
		return 6;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			// The UUIDs and the date are declared as strings on the wire; getProperty returns the
			// UUID objects themselves and returns the date already formatted as text.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CardId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsOuterHouseVatTypeToBeUsed";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Orders";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OriginalBonCreationDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "RestaurantId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	/**
	 * Does nothing; fields change only through loadProperty or by direct assignment.
	 */
	public void setProperty(int arg0, Object arg1) {
	}

}
