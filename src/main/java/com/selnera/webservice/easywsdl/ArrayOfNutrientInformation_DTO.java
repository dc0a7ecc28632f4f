/*
 * Carries NutrientInformation_DTO items as a Vector that ksoap2 can serialize as one array.
 * loadFromSoap turns each AttributeContainer child of a SoapObject into an item through the
 * envelope and appends it in child order. For output, getPropertyCount bounds the indices that
 * getProperty and getPropertyInfo are asked about.
 */
package com.selnera.webservice.easywsdl;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * List of NutrientInformation_DTO items that serializes itself as one SOAP array, with one element
 * per entry in list order.
 */
public class ArrayOfNutrientInformation_DTO extends Vector<NutrientInformation_DTO> implements KvmSerializable {

    /**
     * Holds the input of the last non-null loadFromSoap call; getSourceObject hands it back
     * unchanged.
     */
    private transient Object __source;

    public ArrayOfNutrientInformation_DTO() {
        super();
    }

    public ArrayOfNutrientInformation_DTO(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayOfNutrientInformation_DTO(Collection<NutrientInformation_DTO> c) {
        super(c);
    }

    /**
     * Expects a SoapObject; any other non-null type throws ClassCastException at the cast.
     * Existing entries are kept and new ones follow them.
     */
    public void loadFromSoap(Object obj, ExtendedSoapSerializationEnvelope __envelope) {
        if (obj == null) {
            return;
        }
        __source = obj;
        SoapObject rootSoap = (SoapObject) obj;
        int __length = rootSoap.getPropertyCount();
        for (int i0 = 0; i0 < __length; i0++) {
            Object __obj = rootSoap.getProperty(i0);

            if (__obj == null || !(__obj instanceof AttributeContainer)) {
                continue;
            }

            // The envelope maps the child to a NutrientInformation_DTO, and the result is appended
            // in the order the children appear.
            this.add((NutrientInformation_DTO) __envelope.get(((AttributeContainer) rootSoap.getProperty(i0)), NutrientInformation_DTO.class, false));

        }
    }

    public Object getSourceObject() {
        return __source;
    }

    @Override
    public Object getProperty(int propertyIndex) {
        return this.get(propertyIndex) != null ? this.get(propertyIndex) : SoapPrimitive.NullNilElement;
    }

    @Override
    public int getPropertyCount() {
        // Equals the list size, which limits the indices passed to getProperty and
        // getPropertyInfo.
        return this.size();
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo propertyInfo) {

        // Every item is written under this one element name and namespace, whatever its index.
        propertyInfo.name = "NutrientInformation_DTO";

        propertyInfo.type = NutrientInformation_DTO.class;
        propertyInfo.namespace="http://schemas.datacontract.org/2004/07/vp.mocca.common";

    }

    @Override
    public void setProperty(int index, Object arg1) {
    }
}
