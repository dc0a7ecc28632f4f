/*
 * Maps an article complex type with ten fields to Java values and back. loadFromSoap feeds each
 * child of the received SoapObject to loadProperty, which picks the field by element name and
 * parses the text by field type: integers, decimals, a UUID, base64 image bytes, plain strings,
 * and two string lists built through the envelope. getProperty and getPropertyInfo list the ten
 * fields at indexes 0 to 9 in alphabetical order, and getPropertyCount must match that count.
 * Decimals go out as their text, so a value keeps its scale over a round trip.
 */
package com.selnera.webservice.easywsdl;

import android.util.Base64;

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
 * An article that can be ordered, with its prices, codes and labels.
 */
public class Article_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	/**
	 * Fields hold null until loadFromSoap sets them or a caller assigns them; null fields are
	 * skipped when the object is written.
	 */
	public Integer ArticleNumber;
	public ArrayOfstring EANCodes;
	public BigDecimal GrossPrice;
	public UUID ID;
	public byte[] Image;
	public ArrayOfstring LabelValues;
	public String Name;
	public BigDecimal NetPrice;
	public String ShortName;
	public BigDecimal VATValue;

	/**
	 * Raw object last passed to loadFromSoap; transient, so Java serialization leaves it out.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// Non-AttributeContainer sources throw ClassCastException; containers that are not
		// SoapObjects are kept as the source but set no field.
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
	 * Each branch returns true once the name matches, whether or not a value was set; a parse
	 * failure throws and stops loadFromSoap, leaving later elements unread.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("ArticleNumber")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Malformed or out-of-range text, for example "12a" or "3000000000",
						// throws NumberFormatException. A non-null value of a type other than
						// SoapPrimitive or Integer leaves the field unchanged, unlike the string
						// fields.
						ArticleNumber = Integer.parseInt(j.toString());
					}
				}
				else if (propObj instanceof Integer){
					ArticleNumber = (Integer)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("EANCodes")) {
			if (propObj != null) {
				// A null value leaves EANCodes as it was; otherwise the envelope turns the nested
				// value into an ArrayOfstring.
				EANCodes = (ArrayOfstring) __envelope.get(propObj, ArrayOfstring.class, false);
			}
			return true;
		}
		else if(info.name.equals("GrossPrice")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// The text keeps its scale: "12.50" gives unscaled value 1250 with scale
						// 2, and getProperty writes it back as "12.50".
						GrossPrice = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					GrossPrice = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ID")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Text that is not a UUID string throws IllegalArgumentException.
						ID = UUID.fromString(j.toString());
					}
				}
				else if (propObj instanceof UUID){
					ID = (UUID)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("Image")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						// Decoded from base64 with Android's DEFAULT flags; text that is not valid
						// base64 throws IllegalArgumentException.
						Image = Base64.decode(j.toString(), Base64.DEFAULT);
					}
				}
				else if (propObj instanceof byte[]){
					Image = (byte[])propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("LabelValues")) {
			if (propObj != null) {
				LabelValues = (ArrayOfstring) __envelope.get(propObj, ArrayOfstring.class, false);
			}
			return true;
		}
		else if(info.name.equals("Name")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						Name = j.toString();
					}
				}
				else if (propObj instanceof String){
					Name = (String)propObj;
				} else {
					// Any other non-null value becomes the empty string.
					Name = "";
				}
			}
			return true;
		}
		else if(info.name.equals("NetPrice")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						NetPrice = new BigDecimal(j.toString());
					}
				}
				else if (propObj instanceof BigDecimal){
					NetPrice = (BigDecimal)propObj;
				}
			}
			return true;
		}
		else if(info.name.equals("ShortName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ShortName = j.toString();
					}
				}
				else if (propObj instanceof String){
					ShortName = (String)propObj;
				} else {
					ShortName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("VATValue")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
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
			// ArticleNumber and ID are returned as objects, while the decimals are turned into
			// strings here to match the STRING_CLASS type given for them.
			return (ArticleNumber != null ? ArticleNumber : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (EANCodes != null ? EANCodes : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (GrossPrice != null ? GrossPrice.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==3) {
			return (ID != null ? ID : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==4) {
			// The image is handed over as raw bytes, matching the byte[] type declared at index 4.
			return (Image != null ? Image : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==5) {
			return (LabelValues != null ? LabelValues : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==6) {
			return (Name != null ? Name : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==7) {
			return (NetPrice != null ? NetPrice.toString() : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==8) {
			return (ShortName != null ? ShortName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==9) {
			return (VATValue != null ? VATValue.toString() : SoapPrimitive.NullSkip);
		}
		// Indexes outside 0 to 9 give null.
		return null;
	}

	public int getPropertyCount() {
		return 10;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			// Decimals and ID are declared as strings and the two lists as vectors; indexes
			// outside 0 to 9 leave info unchanged.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ArticleNumber";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "EANCodes";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "GrossPrice";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==3) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ID";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==4) {
			info.type = byte[].class;
			info.name = "Image";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==5) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "LabelValues";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==6) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==7) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NetPrice";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==8) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShortName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==9) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VATValue";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
