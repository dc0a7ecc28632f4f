package vp.mocca.app.gui.views;

/**
 * What a view hands to the assistant: a hint text or a list of news feed items.
 */
public class AssistantDataPackage<T> {

    private final T mData;

    public AssistantDataPackage(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
