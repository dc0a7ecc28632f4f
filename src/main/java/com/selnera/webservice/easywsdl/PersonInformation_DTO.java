/*
 * Converts a person record between a ksoap2 SOAP object and its public fields, which cover body
 * data, account flags, settings and nested objects. loadFromSoap stores the raw input and passes
 * each property by name to loadProperty. Simple values are parsed from text. Dates go through the
 * shared converter from ExtendedSoapSerializationEnvelope. The address and the card, allergen and
 * payment-type arrays are built by the envelope's get method. Writing uses getPropertyCount,
 * getPropertyInfo and getProperty over 24 indices in alphabetical field order, and those three
 * methods must stay in step. PinHash is read by loadProperty but has no index, so it is not
 * written out.
 */
package com.selnera.webservice.easywsdl;

import com.selnera.core.interfaces.webservice.easywsdl.IPersonInformation_DTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A person with address, cards, health data and account settings.
 */
public class PersonInformation_DTO extends AttributeContainer implements KvmSerializable, Serializable, IPersonInformation_DTO {

	public BigDecimal ActivityFactor;
	public UUID ActivityLevelId;
	public Address_DTO AddressDto;
	public Date Birthday;
	public Date BonusSystemParticipationDate;
	/**
	 * Cards, RestrictedAllergens and TopUpPaymentTypes hold array wrapper types. They are declared
	 * with the vector type at indices 5, 18 and 20.
	 */
	public ArrayOfCardInformation_DTO Cards;
	public Integer CustomerGroupId;
	public Integer CustomerGroupNumber;
	public String GenderShortName;
	public UUID ID;
	public UUID ImageId;
	public Boolean IsEventAdministrator;
	public Boolean IsEventRegistrar;
	public Boolean IsGuest;
	public Boolean IsIdentityProviderRegistered;
	public Boolean IsMailValidated;
	public String LastSelectedLanguageShortname;
	public String PasswordHash;
	/** Hash of the PIN of the ID account (as HashUtil V1); read only, the PIN overlay compares with it. */
	public String PinHash;
	public ArrayOfAllergenInformation_DTO RestrictedAllergens;
	public Integer Size;
	public ArrayOfPaymentType_DTO TopUpPaymentTypes;
	public String UserName;
	public Integer Weight;
	public Integer WrongPINEntries;

	/**
	 * Raw input from the last loadFromSoap call. It is transient, so Java serialization does not
	 * keep it.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A non-AttributeContainer source throws a ClassCastException. A source that is not a
		// SoapObject is stored but fills no field.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				// Each property is routed by name, so element order in the input is irrelevant.
				// Names loadProperty does not know are skipped, since its result is ignored.
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Returns true for each handled name, including PinHash, even when a null value left the field
	 * unchanged. Returns false for unknown names. A parse failure in any branch throws out of
	 * loadFromSoap and leaves the fields set so far in place.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("ActivityFactor")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// BigDecimal keeps the scale of the text, so "1.375" is stored and later
						// written back as "1.375".
						ActivityFactor = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					ActivityFactor = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ActivityLevelId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ActivityLevelId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					ActivityLevelId = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("AddressDto")) {
			if (propObj != null) {
				// Nested objects are not parsed here. The raw value goes to the envelope's get
				// method together with the target class, and the result is cast. If get returns
				// any other type, the cast throws a ClassCastException.
				AddressDto = (Address_DTO) __envelope.get(propObj, Address_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("Birthday")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The date text is turned into a Date by the shared converter, which holds
						// all format rules. getProperty uses the same converter's
						// getStringFromDateTime to write the date back.
						Birthday = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					Birthday = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("BonusSystemParticipationDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						BonusSystemParticipationDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					BonusSystemParticipationDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Cards")) {
			if (propObj != null) {
				// Same delegation as for the address, with the card array wrapper as the target
				// class.
				Cards = (ArrayOfCardInformation_DTO) __envelope.get(propObj, ArrayOfCardInformation_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("CustomerGroupId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						CustomerGroupId = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					CustomerGroupId = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("CustomerGroupNumber")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// "3" gives 3. Empty or non-numeric text throws NumberFormatException.
						CustomerGroupNumber = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					CustomerGroupNumber = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("GenderShortName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						GenderShortName = j.toString();
					}
				}
				else if (propObj instanceof String){
					GenderShortName = (String)propObj;
				} else {
					// A non-null value of any unexpected type sets the field to "", as in every
					// string branch except PinHash.
					GenderShortName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// UUID.fromString throws IllegalArgumentException on malformed text. ID,
						// ImageId and ActivityLevelId all share this rule.
						ID = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					ID = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ImageId")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ImageId = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					ImageId = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsEventAdministrator")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Boolean.valueOf returns true only for "true" in any letter case. "1" or
						// "yes" gives false without any exception. The other flags below behave
						// the same way.
						IsEventAdministrator = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsEventAdministrator = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsEventRegistrar")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						IsEventRegistrar = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsEventRegistrar = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsGuest")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						IsGuest = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsGuest = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsIdentityProviderRegistered")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						IsIdentityProviderRegistered = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsIdentityProviderRegistered = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsMailValidated")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						IsMailValidated = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsMailValidated = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("LastSelectedLanguageShortname")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						LastSelectedLanguageShortname = j.toString();
					}
				}
				else if (propObj instanceof String){
					LastSelectedLanguageShortname = (String)propObj;
				} else {
					LastSelectedLanguageShortname = "";
				}
			}
			return true;
		}
		else if(info.name.equals("PinHash")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						PinHash = j.toString();
					}
				}
				else if (propObj instanceof String){
					PinHash = (String)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("PasswordHash")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						PasswordHash = j.toString();
					}
				}
				else if (propObj instanceof String){
					PasswordHash = (String)propObj;
				} else {
					PasswordHash = "";
				}
			}
			return true;
		}
		else if(info.name.equals("RestrictedAllergens")) {
			if (propObj != null) {
				// The allergen array is built by the envelope in the same way as Cards and
				// AddressDto.
				RestrictedAllergens = (ArrayOfAllergenInformation_DTO) __envelope.get(propObj, ArrayOfAllergenInformation_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("Size")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Size = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					Size = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("TopUpPaymentTypes")) {
			if (propObj != null) {
				TopUpPaymentTypes = (ArrayOfPaymentType_DTO) __envelope.get(propObj, ArrayOfPaymentType_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("UserName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						UserName = j.toString();
					}
				}
				else if (propObj instanceof String){
					UserName = (String)propObj;
				} else {
					UserName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Weight")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Weight and Size are parsed as whole numbers, so "72.5" throws
						// NumberFormatException.
						Weight = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					Weight = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("WrongPINEntries")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The counter is only copied from the input. Nothing in this class changes
						// it.
						WrongPINEntries = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					WrongPINEntries = (Integer)propObj;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the value for each of the 24 indices, or SoapPrimitive.NullSkip when the field is
	 * null, so the element is omitted. Nested objects are returned as they are for the envelope to
	 * serialize. An index outside 0 to 23 returns null.
	 */
	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// The decimal is returned as text to match the string type declared at index 0.
			return (ActivityFactor != null ? ActivityFactor.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (ActivityLevelId != null ? ActivityLevelId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (AddressDto != null ? AddressDto : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			// This is the reverse of convertDateTime in loadProperty, so a date read in is written
			// back through the same converter.
			return (Birthday != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(Birthday) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (BonusSystemParticipationDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(BonusSystemParticipationDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (Cards != null ? Cards : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (CustomerGroupId != null ? CustomerGroupId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==7) {
			return (CustomerGroupNumber != null ? CustomerGroupNumber : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==8) {
			return (GenderShortName != null ? GenderShortName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==9) {
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==10) {
			return (ImageId != null ? ImageId : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==11) {
			return (IsEventAdministrator != null ? IsEventAdministrator : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==12) {
			return (IsEventRegistrar != null ? IsEventRegistrar : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==13) {
			return (IsGuest != null ? IsGuest : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==14) {
			return (IsIdentityProviderRegistered != null ? IsIdentityProviderRegistered : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==15) {
			return (IsMailValidated != null ? IsMailValidated : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==16) {
			return (LastSelectedLanguageShortname != null ? LastSelectedLanguageShortname : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==17) {
			// Index 17 is PasswordHash. Indices from here on stay alphabetical because PinHash has
			// no slot.
			return (PasswordHash != null ? PasswordHash : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==18) {
			return (RestrictedAllergens != null ? RestrictedAllergens : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==19) {
			return (Size != null ? Size : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==20) {
			return (TopUpPaymentTypes != null ? TopUpPaymentTypes : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==21) {
			return (UserName != null ? UserName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==22) {
			return (Weight != null ? Weight : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==23) {
			return (WrongPINEntries != null ? WrongPINEntries : SoapPrimitive.NullSkip);
		}
		return null;
	}

	public int getPropertyCount() {
		// Must match the highest index plus one in getProperty and getPropertyInfo, which is 23
		// plus one here.
		return 24;
	}

	/**
	 * Fills name, type and namespace for the index. An out-of-range index leaves info as it was,
	 * and the Hashtable argument is not read.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ActivityFactor";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ActivityLevelId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			// The nested address is declared with its own class, not a ksoap2 primitive type.
			info.type = Address_DTO.class;
			info.name = "AddressDto";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Birthday";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BonusSystemParticipationDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Cards";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CustomerGroupId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==7) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CustomerGroupNumber";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==8) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "GenderShortName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==9) {
			// The UUID fields ID and ImageId are declared with the string type, while getProperty
			// returns the UUID objects themselves.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==10) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ImageId";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==11) {
			// Indices 11 to 15 are the five flags, all declared with the boolean type.
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsEventAdministrator";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==12) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsEventRegistrar";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==13) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsGuest";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==14) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsIdentityProviderRegistered";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==15) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsMailValidated";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==16) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LastSelectedLanguageShortname";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==17) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PasswordHash";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==18) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "RestrictedAllergens";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==19) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Size";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==20) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "TopUpPaymentTypes";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==21) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==22) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Weight";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==23) {
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "WrongPINEntries";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
