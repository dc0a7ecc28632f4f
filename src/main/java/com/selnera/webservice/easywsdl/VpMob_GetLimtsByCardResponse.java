/*
 * Decodes a SOAP reply holding a status enum, a payment type string, four integer amounts and two
 * flags, and exposes all eight values to ksoap2 by index. loadFromSoap stores the raw reply and
 * passes each child property to loadProperty, which converts it according to the target field's
 * type. getProperty, getPropertyInfo and getPropertyCount share one order from 0 to 7, so a field
 * added or moved must change in all three places and in the count.
 */
package com.selnera.webservice.easywsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Answer of VpMob_GetLimtsByCard: the result code and the limits of the card.
 */
public class VpMob_GetLimtsByCardResponse extends AttributeContainer implements KvmSerializable {

	public Enums.CardStatusError_CS VpMob_GetLimtsByCardResult;
	/**
	 * Filled from element text; a non-null value of an unexpected type sets it to an empty string
	 * instead of keeping the old value.
	 */
	public String cardPaymentType;
	/**
	 * The four integer amounts are boxed, so null means the element was absent or nil and differs
	 * from zero.
	 */
	public Integer consumedMonthSumInCent;
	public Integer currentSaldoInCent;
	/**
	 * Boxed flags: null means the value was never set, which differs from false.
	 */
	public Boolean isChargingAllowed;
	public Boolean isHceAllowed;
	public Integer maximumLoadValueInCent;
	public Integer remainingMonthSumInCent;

	/**
	 * Raw reply returned by getOriginalXmlSource; transient, so Java serialization does not carry
	 * it.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A non-null source that is not an AttributeContainer throws ClassCastException here; a
		// container that is not a SoapObject is stored but loads no fields.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// A NumberFormatException thrown by loadProperty stops this loop, so only
				// properties earlier in the reply have been loaded. Unknown element names just
				// return false and are skipped.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("VpMob_GetLimtsByCardResult")) {
			if (propObj != null) {
				// Wire text goes through fromString; an enum instance is taken as is; any other
				// type keeps the previous status.
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						VpMob_GetLimtsByCardResult = Enums.CardStatusError_CS.fromString(j.toString());
					}
				}
				else if (propObj instanceof Enums.CardStatusError_CS){
					VpMob_GetLimtsByCardResult = (Enums.CardStatusError_CS)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("cardPaymentType")) {
			if (propObj != null) {
				// A SoapPrimitive gives its text, and a plain String is used directly. Any other
				// non-null type falls to the final else and sets an empty string.
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						cardPaymentType = j.toString();
					}
				}
				else if (propObj instanceof String){
					cardPaymentType = (String)propObj;
				} else {
					cardPaymentType = "";
				}
			}
			return true;
		}
		else if(info.name.equals("consumedMonthSumInCent")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Integer.parseInt reads a signed decimal: "1250" gives 1250 and "-300"
						// gives -300. Text that is not a number, or that lies outside the int
						// range such as "3000000000", throws NumberFormatException.
						consumedMonthSumInCent = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					consumedMonthSumInCent = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("currentSaldoInCent")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The same parseInt rules apply, so a negative text such as "-50" is
						// accepted as -50.
						currentSaldoInCent = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					currentSaldoInCent = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("isChargingAllowed")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Boolean.valueOf gives true only for "true" in any letter case: "True"
						// gives true, while "1" or "yes" give false and do not throw.
						isChargingAllowed = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					isChargingAllowed = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("isHceAllowed")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// This follows the same rule as isChargingAllowed: any text other than
						// "true", ignoring case, sets false.
						isHceAllowed = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					isHceAllowed = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("maximumLoadValueInCent")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// A malformed or out-of-range number throws NumberFormatException and
						// stops the load of the remaining properties.
						maximumLoadValueInCent = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					maximumLoadValueInCent = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("remainingMonthSumInCent")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// This is the last field in reply-independent order, but it loads whenever
						// its element appears, wherever that is in the reply.
						remainingMonthSumInCent = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					remainingMonthSumInCent = (Integer)propObj;
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// Only the status is turned into text; the other fields are returned as their String,
			// Integer or Boolean objects, and each null field becomes NullSkip so ksoap2 leaves it
			// out.
			return (VpMob_GetLimtsByCardResult != null ? VpMob_GetLimtsByCardResult.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (cardPaymentType != null ? cardPaymentType : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (consumedMonthSumInCent != null ? consumedMonthSumInCent : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (currentSaldoInCent != null ? currentSaldoInCent : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (isChargingAllowed != null ? isChargingAllowed : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (isHceAllowed != null ? isHceAllowed : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (maximumLoadValueInCent != null ? maximumLoadValueInCent : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==7) {
			return (remainingMonthSumInCent != null ? remainingMonthSumInCent : SoapPrimitive.NullSkip);
		}
		// Indices outside 0..7 return null.
		return null;
	}

	public int getPropertyCount() {
		return 8;
	}

	/**
	 * The types here follow getProperty's order: STRING_CLASS for the status and the payment type,
	 * INTEGER_CLASS for the four amounts, and BOOLEAN_CLASS for the two flags.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VpMob_GetLimtsByCardResult";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "cardPaymentType";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "consumedMonthSumInCent";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "currentSaldoInCent";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "isChargingAllowed";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "isHceAllowed";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "maximumLoadValueInCent";
			info.namespace= "http://tempuri.org/";
		}
		else if(propertyIndex==7) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "remainingMonthSumInCent";
			info.namespace= "http://tempuri.org/";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
