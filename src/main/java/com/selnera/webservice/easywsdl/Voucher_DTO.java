/*
 * Holds one voucher record for SOAP exchange with ksoap2. loadFromSoap walks every child property
 * of an incoming SoapObject and hands each one to loadProperty, which matches it by name and
 * converts its text into Integer, BigDecimal, Date or UUID fields. For outgoing data,
 * getPropertyCount, getPropertyInfo and getProperty describe the same seven fields by index 0 to
 * 6, turning the decimal and the dates back into text. The index order in getProperty and
 * getPropertyInfo must stay aligned, because the serializer pairs each index's value with its
 * name, type and namespace.
 */
package com.selnera.webservice.easywsdl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Voucher_DTO extends AttributeContainer implements KvmSerializable {

	/**
	 * These public fields are filled by loadProperty and read by getProperty, and each one stays
	 * null when the reply leaves it out.
	 */
	public String Ean;
	public Integer RemainingRedeemCount;
	public BigDecimal RemainingValue;
	public Date ValidFrom;
	public Date ValidUntil;
	public Integer VoucherConfigId;
	public UUID VoucherId;

	/**
	 * Being transient, it is not part of Java serialization; it keeps the element passed to the
	 * last loadFromSoap call.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}
	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A source that is not an AttributeContainer throws ClassCastException here, and a
		// container that is not a SoapObject is kept as the source but loads no fields.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// The boolean result is ignored, so elements with unknown names are skipped
				// without error.
				loadProperty(info, soapObject, __envelope);
			}
		}

	}
	
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		// Returns true when the name matches one of the seven fields, even if the value was null
		// and nothing was set; false means no field took the element.
		Object propObj = info.getValue();
		if(info.name.equals("Ean")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){ 
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Ean = j.toString();
					}
				}
				else if (propObj instanceof String){ 
					Ean = (String)propObj;
				} else {
					// Only Ean falls back to an empty string for a value of another type; the
					// other fields keep their previous value in that case.
					Ean = "";
				}
			}
			return true;
		}
		else if(info.name.equals("RemainingRedeemCount")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){ 
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Integer.parseInt throws NumberFormatException on text such as "3.0" or
						// an empty string, and that stops the whole load.
						RemainingRedeemCount = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){ 
					RemainingRedeemCount = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("RemainingValue")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){ 
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Parsing the text keeps the exact decimal, so "12.50" gives scale 2
						// rather than a rounded double.
						RemainingValue = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){ 
					RemainingValue = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ValidFrom")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){ 
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Dates go through the envelope's shared converter, the same one
						// getProperty uses, so reading and writing use one format.
						ValidFrom = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){ 
					ValidFrom = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ValidUntil")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){ 
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ValidUntil = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){ 
					ValidUntil = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("VoucherConfigId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){ 
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						VoucherConfigId = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){ 
					VoucherConfigId = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("VoucherId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){ 
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// UUID.fromString throws IllegalArgumentException for text that is not in
						// the 8-4-4-4-12 hex form.
						VoucherId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){ 
					VoucherId = (UUID)propObj;
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * A null field yields SoapPrimitive.NullSkip so that the element is left out, and an index
	 * outside 0 to 6 returns null.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			return (Ean != null ? Ean : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (RemainingRedeemCount != null ? RemainingRedeemCount : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			// The decimal is sent as its toString text, which matches the STRING_CLASS type
			// declared for index 2; for example, 12.50 becomes "12.50".
			return (RemainingValue != null ? RemainingValue.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (ValidFrom != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(ValidFrom) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (ValidUntil != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(ValidUntil) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (VoucherConfigId != null ? VoucherConfigId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			// The UUID object itself is returned, while getPropertyInfo declares index 6 as
			// STRING_CLASS.
			return (VoucherId != null ? VoucherId : SoapPrimitive.NullSkip);
		}
		return null;
	}
	/**
	 * This must equal the number of indices handled by getProperty and getPropertyInfo.
	 */
	public int getPropertyCount() {
		return 7;
	}
	/**
	 * Every field shares one namespace, the Hashtable argument is not read, and an index outside 0
	 * to 6 leaves info unchanged.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Ean";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.walletservice";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "RemainingRedeemCount";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.walletservice";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "RemainingValue";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.walletservice";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ValidFrom";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.walletservice";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ValidUntil";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.walletservice";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "VoucherConfigId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.walletservice";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VoucherId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.walletservice";
		}
	}
	public void setProperty(int arg0, Object arg1) {
	}

}
