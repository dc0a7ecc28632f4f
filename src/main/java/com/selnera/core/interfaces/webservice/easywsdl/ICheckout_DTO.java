package com.selnera.core.interfaces.webservice.easywsdl;

/**
 * Marker for the DTO that is handed to the web service as a parameter.
 */
public interface ICheckout_DTO {
}
