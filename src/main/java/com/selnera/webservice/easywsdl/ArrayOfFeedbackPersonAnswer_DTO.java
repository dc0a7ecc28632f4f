/*
 * Holds FeedbackPersonAnswer_DTO entries read from a SOAP array node and writes them back through
 * ksoap2. It also declares IArrayOfPersonAnswer_DTO, so it can be passed wherever that interface
 * type is expected. loadFromSoap keeps the node and appends the envelope's conversion of each
 * child that is a non-null AttributeContainer. getPropertyCount, getProperty and getPropertyInfo
 * describe the entries by index for output.
 */
package com.selnera.webservice.easywsdl;

import com.selnera.core.interfaces.webservice.easywsdl.IArrayOfPersonAnswer_DTO;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * List of FeedbackPersonAnswer_DTO items that serializes itself as one SOAP array, with one
 * element per entry in list order.
 */
public class ArrayOfFeedbackPersonAnswer_DTO extends Vector<FeedbackPersonAnswer_DTO> implements KvmSerializable, IArrayOfPersonAnswer_DTO {

    private transient Object __source;

    public ArrayOfFeedbackPersonAnswer_DTO() {
        super();
    }

    public ArrayOfFeedbackPersonAnswer_DTO(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayOfFeedbackPersonAnswer_DTO(Collection<FeedbackPersonAnswer_DTO> c) {
        super(c);
    }

    public void loadFromSoap(Object obj, ExtendedSoapSerializationEnvelope __envelope) {
        // A null node returns at once, adding nothing and keeping any earlier source node.
        if (obj == null) {
            return;
        }
        __source = obj;
        SoapObject rootSoap = (SoapObject) obj;
        int __length = rootSoap.getPropertyCount();
        for (int i0 = 0; i0 < __length; i0++) {
            Object __obj = rootSoap.getProperty(i0);

            // Three children with the second null give two entries, at indices 0 and 1.
            if (__obj == null || !(__obj instanceof AttributeContainer)) {
                continue;
            }

            this.add((FeedbackPersonAnswer_DTO) __envelope.get(((AttributeContainer) rootSoap.getProperty(i0)), FeedbackPersonAnswer_DTO.class, false));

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
        return this.size();
    }

    /**
     * The description is the same for each index, and the Hashtable is not read.
     */
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo propertyInfo) {

        propertyInfo.name = "FeedbackPersonAnswer_DTO";

        propertyInfo.type = FeedbackPersonAnswer_DTO.class;
        propertyInfo.namespace="http://schemas.datacontract.org/2004/07/vp.mocca.common";

    }

    /**
     * Has no effect on the list.
     */
    @Override
    public void setProperty(int index, Object arg1) {
    }
}
