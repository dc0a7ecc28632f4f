package vp.mocca.app.gui.fragments;

import vp.mocca.app.gui.views.AssistantDataPackage;

/**
 * Passes the data package of an assistant action from a fragment to its host.
 */
public interface IAssistantFragmentListener {

    void onAssistantAction(Object source, AssistantDataPackage dataPackage);
}
