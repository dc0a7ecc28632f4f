package com.selnera.core.interfaces.webservice.requests;

import com.selnera.core.interfaces.webservice.actions.IActionListener;

public interface IRequest {
    IActionListener getActionListener();

    /**
     * True only for the request that tells the web service to stop processing.
     */
    boolean isStopProcessingRequest();
}
