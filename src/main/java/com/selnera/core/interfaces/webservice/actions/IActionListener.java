package com.selnera.core.interfaces.webservice.actions;

import com.selnera.core.interfaces.webservice.responses.IResponse;

/**
 * Receives the response of a request once the web service has processed it.
 */
public interface IActionListener {
    void handleResponse(IResponse response);
}
