/*
 * Stand-in replacement of the ksoap2 library, written for this project with only the members that
 * the project's code calls.
 */
package org.ksoap2.serialization;

/**
 * Common base of SOAP values (SoapObject, SoapPrimitive) and of the generated DTOs.
 */
public class AttributeContainer {
}
