/*
 * Holds one area record received from or sent to a SOAP service through ksoap2. Reading starts at
 * loadFromSoap, which keeps the incoming object and hands each child element to loadProperty,
 * where the element name picks the field and the text is parsed into that field's type. Writing
 * runs the other way: ksoap2 asks getPropertyCount for the number of slots, then calls
 * getPropertyInfo and getProperty for each index, so those three methods share one fixed index
 * order. TimePerEater is the only field that passes through the envelope's shared date-time
 * converter, and it does so in both directions.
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
 * Fields are public and nullable. A null field means the element was absent or never loaded, and
 * getProperty turns such a null into the SoapPrimitive.NullSkip marker instead of a value.
 */
public class Area_DTO extends AttributeContainer implements KvmSerializable,Serializable  {
    public Integer AreaNumber;
    public String Name;
    public Integer OrderMark;
    public Integer PlaceCount;
    public String ShortName;
    public String TimePerEater;
    public String Url;

    /**
     * Holds the object passed to the last loadFromSoap call. It is transient, so Java
     * serialization drops it and it reads back as null after deserialization.
     */
    private transient Object __source;

    /**
     * Null input leaves every field unchanged. Any other argument must be an AttributeContainer or
     * the cast throws ClassCastException. Only a SoapObject has its child elements walked, so a
     * bare attribute container is stored as the source but loads no fields. Fields missing from
     * the input keep their earlier values, because nothing is reset first.
     */
    public void loadFromSoap(Object obj, ExtendedSoapSerializationEnvelope __envelope)
    {if (obj == null) { return; }

        AttributeContainer soapObject = (AttributeContainer) obj;
        __source = soapObject;
        if (obj instanceof SoapObject)
        {
            SoapObject rootSoap = (SoapObject) obj;
            int __length = rootSoap.getPropertyCount();
            for (int i0 = 0; i0 < __length; i0++)
            {
                // Children go through loadProperty in document order, so if an element name
                // repeats, the later value wins.
                loadProperty(rootSoap.getPropertyInfo(i0), rootSoap, __envelope);
            }
        }
    }

    /**
     * Matches the element name exactly and case-sensitively. It returns true when the name belongs
     * to this class, even if the value was null or of an unexpected type, and false for any other
     * name. Being protected, it can be overridden to handle more names.
     */
    protected boolean loadProperty(PropertyInfo propertyInfo, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope)
    {
        Object property = propertyInfo.getValue();
        if (propertyInfo.name.equals("AreaNumber"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        // Integer.parseInt needs plain decimal text. For example, "12" gives 12,
                        // while "12.0" or an empty string throws NumberFormatException. That
                        // exception escapes loadFromSoap and leaves the later elements unread.
                        AreaNumber = Integer.parseInt(j.toString());
                    }
                }
                else if (property instanceof Integer)
                {
                    // A value the envelope has already turned into an Integer is taken as is. Any
                    // other value type leaves the field unchanged.
                    AreaNumber= (Integer)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("Name"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        Name = j.toString();
                    }
                }
                else if (property instanceof String)
                {
                    Name= (String)property;
                }
                else
                {
                    // In the string fields, a non-null value of any other type clears the field to
                    // an empty string. The integer fields differ: there, an unexpected type keeps
                    // the old value.
                    Name="";
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("OrderMark"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        OrderMark = Integer.parseInt(j.toString());
                    }
                }
                else if (property instanceof Integer)
                {
                    OrderMark= (Integer)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("PlaceCount"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        PlaceCount = Integer.parseInt(j.toString());
                    }
                }
                else if (property instanceof Integer)
                {
                    PlaceCount= (Integer)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("ShortName"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        ShortName = j.toString();
                    }
                }
                else if (property instanceof String)
                {
                    ShortName= (String)property;
                }
                else
                {
                    ShortName="";
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("TimePerEater"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        // TimePerEater stays a String, but incoming text passes through the
                        // converter's convertDuration, and getProperty reverses this with
                        // getStringFromDuration. The stored form is therefore whatever that
                        // converter returns.
                        TimePerEater = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDuration(j.toString());
                    }
                }
                else if (property instanceof String)
                {
                    TimePerEater= (String)property;
                }
                else
                {
                    TimePerEater="";
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("Url"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        Url = j.toString();
                    }
                }
                else if (property instanceof String)
                {
                    Url= (String)property;
                }
                else
                {
                    Url="";
                }
            }

            return true;
        }

        // An unrecognised element name gives false; loadFromSoap ignores the result, so such
        // elements are simply skipped.
        return false;
    }

    public Object getOriginalXmlSource()
    {
        return __source;
    }

    /**
     * Indexes 0 to 6 follow the same order as getPropertyInfo. A null field yields
     * SoapPrimitive.NullSkip, and any index outside that range returns null.
     */
    @Override
    public Object getProperty(int propertyIndex)
    {
        if (propertyIndex == 0)
        {
            return AreaNumber != null ? AreaNumber : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 1)
        {
            return Name != null ? Name : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 2)
        {
            return OrderMark != null ? OrderMark : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 3)
        {
            return PlaceCount != null ? PlaceCount : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 4)
        {
            return ShortName != null ? ShortName : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 5)
        {
             return TimePerEater!=null?ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDuration(TimePerEater):SoapPrimitive.NullSkip;
        }
        else if (propertyIndex == 6)
        {
            return Url != null ? Url : SoapPrimitive.NullSkip; }

        return null;
    }

    /**
     * Fills the caller's PropertyInfo with the type, element name and data-contract namespace for
     * the index. TimePerEater is typed as a string because getProperty emits its converted text.
     * An unknown index leaves propertyInfo untouched.
     */
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable __table, PropertyInfo propertyInfo)
    {
        if (propertyIndex == 0)
        {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "AreaNumber";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";

        }
        else if (propertyIndex == 1)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "Name";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";

        }
        else if (propertyIndex == 2)
        {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "OrderMark";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";

        }
        else if (propertyIndex == 3)
        {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "PlaceCount";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";

        }
        else if (propertyIndex == 4)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "ShortName";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";

        }
        else if (propertyIndex == 5)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "TimePerEater";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";

        }
        else if (propertyIndex == 6)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "Url";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.app.service.core.Interfaces";

        }
    }

    /**
     * This must equal the number of index branches in getProperty and getPropertyInfo. Raising it
     * without adding branches makes those methods return null or leave the PropertyInfo unfilled.
     */
    @Override
    public int getPropertyCount()
    {
        return 7;
    }

    @Override
    public void setProperty(int arg0, Object arg1)
    {
    }

}
