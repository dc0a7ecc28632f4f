package vp.mocca.app.gui.fragments;

/**
 * Result of a payment page shown in a web view.
 */
public interface IWebCallBackListener {

    void onSuccess();

    void onSuccess(String message);

    void onError();
}
