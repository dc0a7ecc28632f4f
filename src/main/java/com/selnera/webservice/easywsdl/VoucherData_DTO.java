/*
 * Holds a remaining total and a voucher list that are filled from a ksoap2 object and exposed to
 * ksoap2 as two indexed properties. loadFromSoap walks every property of a SoapObject and hands
 * each to loadProperty, which picks the field by property name; getPropertyCount, getPropertyInfo
 * and getProperty describe and return the same two fields under indices 0 and 1.
 */
package com.selnera.webservice.easywsdl;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VoucherData_DTO extends AttributeContainer implements
		KvmSerializable {
	public java.math.BigDecimal TotalRemainingValue;

	public ArrayOfVoucher_DTO Vouchers;

	/**
	 * Set by loadFromSoap and handed back by getOriginalXmlSource; transient, so Java
	 * serialization skips it.
	 */
	private transient Object __source;

	public void loadFromSoap(Object objSoap, ExtendedSoapSerializationEnvelope envelope) {
		if (null == objSoap)
			return;
		// An argument that is not an AttributeContainer throws ClassCastException here; a
		// container that is not a SoapObject is still stored but leaves both fields unchanged.
		AttributeContainer container = (AttributeContainer) objSoap;
		__source = container;
		if (container instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) container;
			int count = soapObject.getPropertyCount();
			for (int i = 0; i < count; i++) {
				PropertyInfo info = soapObject.getPropertyInfo(i);
				loadProperty(info, soapObject, envelope);
			}
		}
	}

	/**
	 * Returns true for the two known names even when the value is null, false otherwise;
	 * loadFromSoap ignores the result, so unknown properties are skipped.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope envelope) {
		Object obj = info.getValue();

		if (info.name.equals("TotalRemainingValue")) {
			if (obj != null) {
				if (obj instanceof SoapPrimitive) {
					SoapPrimitive primitive = (SoapPrimitive) obj;
					if (primitive.toString() != null) {
						// Parses the primitive's text, e.g. "12.50" becomes a BigDecimal of 12.50;
						// text that is not a number throws NumberFormatException.
						this.TotalRemainingValue = new BigDecimal(primitive.toString());
					}
				} else if (obj instanceof BigDecimal) {
					this.TotalRemainingValue = (BigDecimal) obj;
				}
			}
			return true;
		} else if (info.name.equals("Vouchers")) {
			if (obj != null) {
				this.Vouchers = (ArrayOfVoucher_DTO)envelope.get(obj, ArrayOfVoucher_DTO.class, false);
			}
			return true;
		}
		return false;
	}

	public Object getOriginalXmlSource() {
		return __source;
	}

	public Object getProperty(int propertyIndex) {
		if (propertyIndex == 0) {
			if (this.TotalRemainingValue != null) {
				// Sent as text to match the STRING_CLASS type declared for index 0; a null field
				// yields NullSkip, and any index other than 0 or 1 returns null.
				return this.TotalRemainingValue.toString();
			} else {
				return SoapPrimitive.NullSkip;
			}
		}
		if (propertyIndex == 1) {
			if (this.Vouchers != null) {
				return this.Vouchers;
			} else {
				return SoapPrimitive.NullSkip;
			}
		}
		return null;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo propertyInfo) {
		if (propertyIndex == 0) {
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "TotalRemainingValue";
			propertyInfo.namespace = "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		} else if (propertyIndex == 1) {
			propertyInfo.type = PropertyInfo.VECTOR_CLASS;
			propertyInfo.name = "Vouchers";
			propertyInfo.namespace = "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int propertyIndex, Object value) {
	}
}
