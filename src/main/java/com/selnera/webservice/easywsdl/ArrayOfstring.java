/*
 * Holds a list of strings read from a SOAP array and hands it to ksoap2 for writing as one element
 * per item. loadFromSoap appends the children of the given SoapObject in order and keeps that
 * object as the source. getProperty, getPropertyCount and getPropertyInfo then present the list by
 * index, giving every index the same element name, type and namespace.
 */
package com.selnera.webservice.easywsdl;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * List of strings that serializes itself as one SOAP array of string elements, in list order.
 */
public class ArrayOfstring extends Vector<String> implements KvmSerializable {

    /**
     * Last object passed to loadFromSoap, returned by getSourceObject; transient, so Java
     * serialization drops it.
     */
    private transient Object __source;

    public ArrayOfstring() {
        super();
    }

    public ArrayOfstring(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayOfstring(Collection<String> c) {
        super(c);
    }

    public void loadFromSoap(Object obj, ExtendedSoapSerializationEnvelope __envelope) {
        if (obj == null) {
            return;
        }
        __source = obj;
        // Throws ClassCastException if obj is not a SoapObject. Items are appended to what the
        // list already holds, so loading twice duplicates them.
        SoapObject rootSoap = (SoapObject) obj;
        int __length = rootSoap.getPropertyCount();
        for (int i0 = 0; i0 < __length; i0++) {
            Object __obj = rootSoap.getProperty(i0);
            // An empty element is an empty string; nil items are skipped.
            if (__obj instanceof SoapPrimitive) {
                this.add(__obj.toString());
            } else if (__obj instanceof SoapObject) {
                this.add("");
            }
        }
    }

    public Object getSourceObject() {
        return __source;
    }

    @Override
    public Object getProperty(int propertyIndex) {
        // A null item is written as a nil element rather than being left out.
        return this.get(propertyIndex) != null ? this.get(propertyIndex) : SoapPrimitive.NullNilElement;
    }

    @Override
    public int getPropertyCount() {
        return this.size();
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo propertyInfo) {
        propertyInfo.name = "string";
        propertyInfo.type = PropertyInfo.STRING_CLASS;
        propertyInfo.namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
    }

    @Override
    public void setProperty(int index, Object arg1) {
    }
}
