/*
 * Stand-in replacement of the ksoap2 library, written for this project with only the members that
 * the project's code calls.
 */
package org.ksoap2.serialization;

/**
 * An element that holds text only.
 */
public class SoapPrimitive extends AttributeContainer {

    /** Returned by getProperty for a property that is left out of the request. */
    public static final Object NullSkip = new Object();

    /** Returned by getProperty for a property that is written as a nil element. */
    public static final Object NullNilElement = new Object();

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
