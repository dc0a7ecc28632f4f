/*
 * Result of a web-service request; reports whether an error occurred.
 */
package com.selnera.core.interfaces.webservice.responses;

public interface IResponse {
    boolean isErrorOccrred();
}
