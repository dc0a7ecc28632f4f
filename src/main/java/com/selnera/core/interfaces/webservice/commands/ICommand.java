package com.selnera.core.interfaces.webservice.commands;

import com.selnera.core.interfaces.webservice.actions.IActionListener;

/**
 * One web-service call, prepared by the command factory and run by a model.
 */
public interface ICommand {
    void setAction(IActionListener action);

    void execute();
}
