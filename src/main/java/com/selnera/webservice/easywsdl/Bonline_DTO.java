/*
 * Maps one receipt line, a complex type with seventeen fields, to Java values and back.
 * loadFromSoap passes each child of the received SoapObject to loadProperty, which picks the field
 * by element name and converts the value. Text stays text, and integers, decimals and booleans use
 * the standard parsers. The creation date goes through the envelope's shared date-time converter,
 * and the envelope builds the allergen, feedback program and nutrient lists. getProperty and
 * getPropertyInfo list the fields at indexes 0 to 16 in alphabetical order and getPropertyCount
 * returns that count, so adding a field means changing all of them together with loadProperty.
 */
package com.selnera.webservice.easywsdl;

import com.selnera.core.interfaces.webservice.easywsdl.IBonline_DTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One line of a receipt with its article names, prices, allergens, nutrients and feedback
 * programs.
 */
public class Bonline_DTO extends AttributeContainer implements KvmSerializable, Serializable, IBonline_DTO {

	/**
	 * Three nested lists, built by the envelope from the received value and written back as
	 * vectors.
	 */
	public ArrayOfAllergenInformation_DTO AllergenInfo;
	public String ArticleDetailName;
	public String ArticleName;
	public String ArticleShortName;
	/**
	 * Every field is null until loaded or assigned, and getProperty skips null fields when
	 * writing.
	 */
	public Date BonCreationDate;
	public String BonNumber;
	public ArrayOfFeedbackProgram_DTO FeedbackPrograms;
	public BigDecimal GrossPrice;
	public String GuestDescription;
	public Integer ID;
	public Boolean IsAutomatedDiscount;
	public Boolean IsBonusDiscount;
	public BigDecimal NutrientCorrectionFactor;
	public ArrayOfNutrientInformation_DTO NutrientInfo;
	public BigDecimal Quantity;
	public BigDecimal Subsidy;
	public BigDecimal VATValue;

	/**
	 * Raw object last passed to loadFromSoap, read back by getOriginalXmlSource; transient, so it
	 * is left out of Java serialization.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A source that is not an AttributeContainer throws ClassCastException; a container that
		// is not a SoapObject is stored but sets no field.
		AttributeContainer inObj = (AttributeContainer) source;
		__source = inObj;

		if (inObj instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) inObj;
			int size = soapObject.getPropertyCount();
			// Children are handled in received order, so if an element name occurs twice, the
			// later value replaces the earlier one.
			for (int i0=0; i0< size; i0++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				loadProperty(info, soapObject, __envelope);
			}
		}
	}

	/**
	 * Each branch returns true once the name matches, even if the value is null and the field is
	 * left as it was; unknown names return false. A parse that throws ends loadFromSoap, so fields
	 * whose elements come later stay unread.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("AllergenInfo")) {
			if (propObj != null) {
				// A null value leaves AllergenInfo as it was; otherwise the envelope converts the
				// nested value into the list type.
				AllergenInfo = (ArrayOfAllergenInformation_DTO) __envelope.get(propObj, ArrayOfAllergenInformation_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("ArticleDetailName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ArticleDetailName = j.toString();
					}
				}
				else if (propObj instanceof String){
					ArticleDetailName = (String)propObj;
				} else {
					// Any non-null value that is neither a SoapPrimitive nor a String, such as a
					// nested object, becomes the empty string; the other text fields follow the
					// same rule.
					ArticleDetailName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("ArticleName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ArticleName = j.toString();
					}
				}
				else if (propObj instanceof String){
					ArticleName = (String)propObj;
				} else {
					ArticleName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("ArticleShortName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ArticleShortName = j.toString();
					}
				}
				else if (propObj instanceof String){
					ArticleShortName = (String)propObj;
				} else {
					ArticleShortName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("BonCreationDate")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Parsing is left to the converter shared through the envelope, which
						// getProperty also uses to format the date on write.
						BonCreationDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
					}
				}
				else if (propObj instanceof Date){
					BonCreationDate = (Date)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("BonNumber")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						BonNumber = j.toString();
					}
				}
				else if (propObj instanceof String){
					BonNumber = (String)propObj;
				} else {
					BonNumber = "";
				}
			}
			return true;
		}
		else if(info.name.equals("FeedbackPrograms")) {
			if (propObj != null) {
				FeedbackPrograms = (ArrayOfFeedbackProgram_DTO) __envelope.get(propObj, ArrayOfFeedbackProgram_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("GrossPrice")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The decimal keeps the scale of its text: "2.50" has unscaled value 250
						// and scale 2, and is written back as "2.50".
						GrossPrice = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					GrossPrice = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("GuestDescription")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						GuestDescription = j.toString();
					}
				}
				else if (propObj instanceof String){
					GuestDescription = (String)propObj;
				} else {
					GuestDescription = "";
				}
			}
			return true;
		}
		else if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Unlike the UUID ID of Article_DTO, this ID is an integer; text such as
						// "105" gives 105, and non-numeric text throws NumberFormatException.
						ID = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					ID = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsAutomatedDiscount")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// True only for the text "true" in any letter case; any other text,
						// including "1", yields false.
						IsAutomatedDiscount = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsAutomatedDiscount = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("IsBonusDiscount")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						IsBonusDiscount = Boolean.valueOf(j.toString());
					}
				}
				else if (propObj instanceof Boolean){
					IsBonusDiscount = (Boolean)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("NutrientCorrectionFactor")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Parsed like the prices: text such as "1.15" gives a factor with scale 2,
						// and malformed text throws NumberFormatException.
						NutrientCorrectionFactor = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					NutrientCorrectionFactor = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("NutrientInfo")) {
			if (propObj != null) {
				// A null value leaves NutrientInfo unchanged; otherwise the envelope builds the
				// list, as it does for AllergenInfo.
				NutrientInfo = (ArrayOfNutrientInformation_DTO) __envelope.get(propObj, ArrayOfNutrientInformation_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("Quantity")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Quantity is a decimal, so fractional amounts such as "0.5" are kept
						// exactly rather than rounded.
						Quantity = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					Quantity = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Subsidy")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// A non-null value of a type other than SoapPrimitive or BigDecimal leaves
						// the field unchanged.
						Subsidy = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					Subsidy = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("VATValue")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Parsed like the prices; malformed text throws NumberFormatException and
						// leaves the rest of the line unread.
						VATValue = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					VATValue = (BigDecimal)propObj;
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// Lists and booleans are returned as objects, the date goes through the shared
			// converter, and decimals go out as their toString text, which new BigDecimal reads
			// back to an equal value.
			return (AllergenInfo != null ? AllergenInfo : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (ArticleDetailName != null ? ArticleDetailName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (ArticleName != null ? ArticleName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (ArticleShortName != null ? ArticleShortName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			return (BonCreationDate != null ? ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(BonCreationDate) : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (BonNumber != null ? BonNumber : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (FeedbackPrograms != null ? FeedbackPrograms : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==7) {
			return (GrossPrice != null ? GrossPrice.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==8) {
			return (GuestDescription != null ? GuestDescription : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==9) {
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==10) {
			return (IsAutomatedDiscount != null ? IsAutomatedDiscount : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==11) {
			return (IsBonusDiscount != null ? IsBonusDiscount : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==12) {
			// The correction factor goes out as its decimal text, for example "1.15".
			return (NutrientCorrectionFactor != null ? NutrientCorrectionFactor.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==13) {
			return (NutrientInfo != null ? NutrientInfo : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==14) {
			return (Quantity != null ? Quantity.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==15) {
			return (Subsidy != null ? Subsidy.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==16) {
			return (VATValue != null ? VATValue.toString() : SoapPrimitive.NullSkip);
		}
		// Indexes outside 0 to 16 give null.
		return null;
	}

	/**
	 * Must equal the number of branches in getProperty and getPropertyInfo; ksoap2 asks for
	 * indexes 0 to this count minus 1.
	 */
	public int getPropertyCount() {
		return 17;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			// Indexes must match getProperty: decimals and the date are declared as strings
			// because getProperty returns them as text, and the three lists are declared as
			// vectors.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "AllergenInfo";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ArticleDetailName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ArticleName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ArticleShortName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BonCreationDate";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BonNumber";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "FeedbackPrograms";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==7) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "GrossPrice";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==8) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "GuestDescription";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==9) {
			// ID and the two flags are declared with their own types because getProperty returns
			// them unconverted.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==10) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsAutomatedDiscount";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==11) {
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsBonusDiscount";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==12) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NutrientCorrectionFactor";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==13) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "NutrientInfo";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==14) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Quantity";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==15) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Subsidy";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==16) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VATValue";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
