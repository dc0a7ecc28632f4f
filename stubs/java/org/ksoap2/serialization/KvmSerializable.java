/*
 * Stand-in replacement of the ksoap2 library, written for this project with only the members that
 * the project's code calls.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object that the envelope writes as an element with one child per property.
 */
public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
