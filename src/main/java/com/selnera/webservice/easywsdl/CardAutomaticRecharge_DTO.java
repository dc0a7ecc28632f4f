/*
 * Holds one automatic card recharge record exchanged with a SOAP service through ksoap2. Reading
 * starts at loadFromSoap, which stores the incoming object and passes each child element to
 * loadProperty. There the element name selects a field, and the text is parsed into a UUID, a
 * date, an enum, an integer, a boolean or a string. Writing runs through getPropertyCount,
 * getPropertyInfo and getProperty, which must agree on the same ten indexes. The date goes through
 * the envelope's shared date-time converter in both directions, and the payment type is read with
 * fromString and written with toString.
 */
package com.selnera.webservice.easywsdl;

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
 * Fields are public and nullable; null means the element was absent or never loaded. The InCent
 * fields are plain Integers, so parsing accepts whole numbers only.
 */
public class CardAutomaticRecharge_DTO extends AttributeContainer implements KvmSerializable,Serializable  {
    public UUID Id;
    public String InitialTransactionId;
    public Date LastCheckDate;
    public Integer MinimumSaldoInCent;
    public String ParentTransactionId;
    public Enums.PaymentType_CS PaymentType;
    public Integer RecurringStatus;
    public Integer ReloadValueInCent;
    public Integer RequestState_ID;
    public Boolean isActive;

    /**
     * Holds the object given to the last loadFromSoap call. It is transient, so Java serialization
     * drops it and it reads back as null afterwards.
     */
    private transient Object __source;

    /**
     * Null input returns without touching any field. A non-null argument must be an
     * AttributeContainer or the cast throws ClassCastException, and only a SoapObject has its
     * children loaded. Fields are never reset, so elements missing from this input keep the values
     * from an earlier load.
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
                // Children are applied in document order, so a repeated element name overwrites
                // the earlier value.
                loadProperty(rootSoap.getPropertyInfo(i0), rootSoap, __envelope);
            }
        }
    }

    /**
     * Matches element names exactly and case-sensitively, including the lower-case isActive. It
     * returns true for every name this class owns, even when the value is null or of an unexpected
     * type, and false for any other name.
     */
    protected boolean loadProperty(PropertyInfo propertyInfo, SoapObject soapObject, ExtendedSoapSerializationEnvelope __envelope)
    {
        Object property = propertyInfo.getValue();
        if (propertyInfo.name.equals("Id"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        // UUID.fromString needs the hyphenated five-group text form. Malformed
                        // text throws IllegalArgumentException, which escapes loadFromSoap and
                        // leaves the later elements unread.
                        Id = UUID.fromString(j.toString());
                    }
                }
                else if (property instanceof UUID)
                {
                    Id= (UUID)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("InitialTransactionId"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        InitialTransactionId = j.toString();
                    }
                }
                else if (property instanceof String)
                {
                    InitialTransactionId= (String)property;
                }
                else
                {
                    // For the string fields, any other non-null value type clears the field to an
                    // empty string. The UUID, date, enum, integer and boolean fields instead keep
                    // their old value.
                    InitialTransactionId="";
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("LastCheckDate"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        // The date is parsed by the shared converter's convertDateTime.
                        // getProperty turns it back into text with getStringFromDateTime, so both
                        // directions depend on the same converter.
                        LastCheckDate = ExtendedSoapSerializationEnvelope.getDateTimeConverter().convertDateTime(j.toString());
                    }
                }
                else if (property instanceof Date)
                {
                    LastCheckDate= (Date)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("MinimumSaldoInCent"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        // Integer.parseInt takes plain decimal text only. For example, "500" gives
                        // 500, while "5.00" throws NumberFormatException and stops the load at
                        // this element.
                        MinimumSaldoInCent = Integer.parseInt(j.toString());
                    }
                }
                else if (property instanceof Integer)
                {
                    MinimumSaldoInCent= (Integer)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("ParentTransactionId"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        ParentTransactionId = j.toString();
                    }
                }
                else if (property instanceof String)
                {
                    ParentTransactionId= (String)property;
                }
                else
                {
                    ParentTransactionId="";
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("PaymentType"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        // The text is mapped by Enums.PaymentType_CS.fromString and written back
                        // with toString. The two must round-trip for a payment type to survive a
                        // load followed by a save.
                        PaymentType = Enums.PaymentType_CS.fromString(j.toString());
                    }
                }
                else if (property instanceof Enums.PaymentType_CS)
                {
                    PaymentType= (Enums.PaymentType_CS)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("RecurringStatus"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        RecurringStatus = Integer.parseInt(j.toString());
                    }
                }
                else if (property instanceof Integer)
                {
                    RecurringStatus= (Integer)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("ReloadValueInCent"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        ReloadValueInCent = Integer.parseInt(j.toString());
                    }
                }
                else if (property instanceof Integer)
                {
                    ReloadValueInCent= (Integer)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("RequestState_ID"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        RequestState_ID = Integer.parseInt(j.toString());
                    }
                }
                else if (property instanceof Integer)
                {
                    RequestState_ID= (Integer)property;
                }
            }

            return true;
        }
        else if (propertyInfo.name.equals("isActive"))
        {
            if (property != null)
            {
                if (property instanceof SoapPrimitive)
                {
                    SoapPrimitive j = (SoapPrimitive) property;
                    if (j.toString() != null)
                    {
                        // Boolean.valueOf gives true only for "true" in any letter case. Text such
                        // as "1" or "yes" yields false, not an error.
                        isActive = Boolean.valueOf(j.toString());
                    }
                }
                else if (property instanceof Boolean)
                {
                    isActive= (Boolean)property;
                }
            }

            return true;
        }

        // Unknown element names give false; loadFromSoap ignores this result, so those elements
        // are dropped.
        return false;
    }

    public Object getOriginalXmlSource()
    {
        return __source;
    }

    /**
     * Indexes 0 to 9 follow the order of getPropertyInfo. The date and the payment type are
     * converted to text here, while Id is returned as the UUID object itself. A null field gives
     * SoapPrimitive.NullSkip, and an index outside the range returns null.
     */
    @Override
    public Object getProperty(int propertyIndex)
    {
        if (propertyIndex == 0)
        {
            return Id != null ? Id : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 1)
        {
            return InitialTransactionId != null ? InitialTransactionId : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 2)
        {
            return LastCheckDate!=null?ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime(LastCheckDate):SoapPrimitive.NullSkip;
        }
        else if (propertyIndex == 3)
        {
            return MinimumSaldoInCent != null ? MinimumSaldoInCent : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 4)
        {
            return ParentTransactionId != null ? ParentTransactionId : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 5)
        {
            return PaymentType!=null?PaymentType.toString():SoapPrimitive.NullSkip;
        }
        else if (propertyIndex == 6)
        {
            return RecurringStatus != null ? RecurringStatus : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 7)
        {
            return ReloadValueInCent != null ? ReloadValueInCent : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 8)
        {
            return RequestState_ID != null ? RequestState_ID : SoapPrimitive.NullSkip; }
        else if (propertyIndex == 9)
        {
            return this.isActive != null ? this.isActive : SoapPrimitive.NullSkip; }

        return null;
    }

    /**
     * Id, LastCheckDate and PaymentType are declared with the string type, matching the text that
     * getProperty produces for the date and the enum. isActive is declared as a boolean. An index
     * outside 0 to 9 leaves propertyInfo unchanged.
     */
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable __table, PropertyInfo propertyInfo)
    {
        if (propertyIndex == 0)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "Id";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 1)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "InitialTransactionId";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 2)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "LastCheckDate";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 3)
        {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "MinimumSaldoInCent";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 4)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "ParentTransactionId";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 5)
        {
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            propertyInfo.name = "PaymentType";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 6)
        {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "RecurringStatus";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 7)
        {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "ReloadValueInCent";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 8)
        {
            propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            propertyInfo.name = "RequestState_ID";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
        else if (propertyIndex == 9)
        {
            propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
            propertyInfo.name = "isActive";
            propertyInfo.namespace= "http://schemas.datacontract.org/2004/07/vp.mocca.common";

        }
    }

    /**
     * This must equal the ten index branches shared by getProperty and getPropertyInfo. A larger
     * count would make those methods return null or leave the PropertyInfo unfilled.
     */
    @Override
    public int getPropertyCount()
    {
        return 10;
    }

    @Override
    public void setProperty(int arg0, Object arg1)
    {
    }
}
