package vp.mocca.app.gui.views;

/**
 * A view that can offer the assistant: it hands the given data package to the listener when the
 * user asks for help on it.
 */
public interface IAssistantView {

    void setAssistantAction(IAssistantViewListener listener, AssistantDataPackage assistantDataPackage);
}
