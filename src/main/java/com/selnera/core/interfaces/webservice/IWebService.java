package com.selnera.core.interfaces.webservice;

import com.selnera.core.interfaces.webservice.commands.factory.ICommandFactory;
import com.selnera.core.interfaces.webservice.requests.IRequest;

public interface IWebService {
    ICommandFactory getCommandFactory();

    /**
     * Queues the request; its listener gets the response.
     */
    void call(IRequest request);

    /**
     * Answers every pending request with a cancel response.
     */
    void cancel();

    void stop();
}
