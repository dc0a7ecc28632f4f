/*
 * Stand-in replacement of the ksoap2 library, written for this project with only the members that
 * the project's code calls.
 */
package org.ksoap2.serialization;

import java.util.Vector;

/**
 * Name, namespace, type and value of one property of a SOAP object.
 */
public class PropertyInfo {

    public static final Class<?> STRING_CLASS = String.class;
    public static final Class<?> INTEGER_CLASS = Integer.class;
    public static final Class<?> BOOLEAN_CLASS = Boolean.class;
    public static final Class<?> VECTOR_CLASS = Vector.class;

    public String name;
    public String namespace;
    public Object type;
    protected Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
