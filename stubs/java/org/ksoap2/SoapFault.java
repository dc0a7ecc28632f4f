/*
 * Stand-in replacement of the ksoap2 library, written for this project with only the members that
 * the project's code calls.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault answered by the server. The message is the fault string.
 */
public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
