/*
 * Has no parameters; it holds only the listener and reload flag from BaseRequest.
 */
package com.selnera.webservice.requests;

public class GetAvailableLanguagesRequest extends BaseRequest
{
}
