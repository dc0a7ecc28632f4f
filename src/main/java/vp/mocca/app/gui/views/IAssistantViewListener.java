package vp.mocca.app.gui.views;

/**
 * Receives the data package of an assistant view that the user asked for help on.
 */
public interface IAssistantViewListener {

    void onAssistantAction(AssistantDataPackage dataPackage);
}
