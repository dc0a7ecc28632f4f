/*
 * Maps an article-list complex type to three public fields and back. loadFromSoap walks the
 * children of the received SoapObject and hands each to loadProperty, which matches the element
 * name and converts the value. Unknown names are ignored, and absent elements leave their fields
 * as they were. For writing, getProperty and getPropertyInfo describe the same fields at indexes 0
 * to 2, so both methods and getPropertyCount must stay in step.
 */
package com.selnera.webservice.easywsdl;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A named list of articles that can be ordered.
 */
public class ArticleList_DTO extends AttributeContainer implements KvmSerializable, Serializable {

	public String ArticleListName;
	public ArrayOfArticle_DTO Articles;
	public String CartInfoTextKey;

	/**
	 * Raw object last passed to loadFromSoap, exposed by getOriginalXmlSource; transient, so it is
	 * not part of Java serialization.
	 */
	private transient Object __source;

	public Object getOriginalXmlSource(){
		return __source;
	}

	public void loadFromSoap(Object source, ExtendedSoapSerializationEnvelope __envelope) {
		if (source == null)
			return;
		// A source that is not an AttributeContainer throws ClassCastException; one that is a
		// container but not a SoapObject is stored as the source yet sets no field.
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
	 * Returns true whenever the name is one of the three, even if the value is null and nothing is
	 * set, and false for any other name.
	 */
	protected boolean loadProperty(PropertyInfo info, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope) {

		Object propObj = info.getValue();
		if(info.name.equals("ArticleListName")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						ArticleListName = j.toString();
					}
				}
				else if (propObj instanceof String){
					ArticleListName = (String)propObj;
				} else {
					// Any other non-null value, such as a nested object, becomes the empty string.
					ArticleListName = "";
				}
			}
			return true;
		}
		else if(info.name.equals("Articles")) {
			if (propObj != null) {
				Articles = (ArrayOfArticle_DTO) __envelope.get(propObj, ArrayOfArticle_DTO.class, false);
			}
			return true;
		}
		else if(info.name.equals("CartInfoTextKey")) {
			if (propObj != null) {
				if (propObj instanceof SoapPrimitive){
					SoapPrimitive j =(SoapPrimitive) propObj;
					if(j.toString() != null) {
						CartInfoTextKey = j.toString();
					}
				}
				else if (propObj instanceof String){
					CartInfoTextKey = (String)propObj;
				} else {
					CartInfoTextKey = "";
				}
			}
			return true;
		}
		return false;
	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0) {
			// NullSkip marks an unset field so that its element is left out of the written object.
			return (ArticleListName != null ? ArticleListName : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==1) {
			return (Articles != null ? Articles : SoapPrimitive.NullSkip);
		}
		else if(propertyIndex==2) {
			return (CartInfoTextKey != null ? CartInfoTextKey : SoapPrimitive.NullSkip);
		}
		// Indexes outside 0 to 2 yield null, and getPropertyInfo leaves info untouched for them.
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ArticleListName";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==1) {
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Articles";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
		else if(propertyIndex==2) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CartInfoTextKey";
			info.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}

}
