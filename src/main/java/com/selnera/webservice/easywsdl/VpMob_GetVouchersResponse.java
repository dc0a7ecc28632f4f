/*
 * Carries the reply of the voucher query: a status value parsed into Enums.CardStatusError_CS and
 * a nested VoucherData_DTO. loadFromSoap walks the child elements of the incoming SoapObject, and
 * loadProperty maps each one by name, passing the nested object to the envelope's get call.
 * getPropertyCount, getPropertyInfo and getProperty describe the same two fields by index when the
 * object is written.
 */
package com.selnera.webservice.easywsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VpMob_GetVouchersResponse extends AttributeContainer implements KvmSerializable {

	public Enums.CardStatusError_CS VpMob_GetVouchersResult;
	public VoucherData_DTO voucherData;

	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}
	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A source that is not an AttributeContainer throws ClassCastException, and only a
		// SoapObject has its children read.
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
		if(info.name.equals("VpMob_GetVouchersResult")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){ 
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The status text is mapped through the enum's fromString; a matching
						// element with a null value leaves the field as it was.
						VpMob_GetVouchersResult = Enums.CardStatusError_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.CardStatusError_CS){ 
					VpMob_GetVouchersResult = (Enums.CardStatusError_CS)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("voucherData")) {
			if (propObj != null) {
				// The envelope builds the VoucherData_DTO from the raw element, and the false flag
				// is passed through unchanged.
				voucherData = (VoucherData_DTO) __envelope.get(propObj, VoucherData_DTO.class, false);
			}
			return true;
		}
		return false;
	}
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// The enum goes out as its toString text because index 0 is declared STRING_CLASS, and
			// null values become NullSkip so that the element is omitted.
			return (VpMob_GetVouchersResult != null ? VpMob_GetVouchersResult.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (voucherData != null ? voucherData : SoapPrimitive.NullSkip);
		}
		return null;
	}
	public int getPropertyCount() {
		return 2;
	}
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VpMob_GetVouchersResult";
			// Both elements use a different namespace from the one used by the Voucher_DTO fields.
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==1) {
			info.type = VoucherData_DTO.class;
			info.name = "voucherData";
			info.namespace= "http://tempuri.org/";
		}
	}
	public void setProperty(int arg0, Object arg1) {
	}

}
