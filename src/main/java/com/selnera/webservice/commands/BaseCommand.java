package com.selnera.webservice.commands;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.actions.IActionListener;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.webservice.requests.BaseRequest;

/**
 * Runs one request through the web service of the ServiceProvider. The subclasses only name the
 * operation; the request decides which server call is made.
 */
public abstract class BaseCommand implements ICommand {

    private BaseRequest mRequest;
    private IActionListener mAction;

    public void setRequest(BaseRequest request) {
        mRequest = request;
    }

    /**
     * When set, this listener receives the response in place of the one the factory put on the
     * request.
     */
    @Override
    public void setAction(IActionListener action) {
        mAction = action;
    }

    /**
     * Queues the request and returns at once; the response reaches the listener later, on the
     * web service's worker thread.
     */
    @Override
    public void execute() {
        if (mAction != null) {
            mRequest.setActionListener(mAction);
        }
        ServiceProvider.getInstance().getWebService().call(mRequest);
    }
}
