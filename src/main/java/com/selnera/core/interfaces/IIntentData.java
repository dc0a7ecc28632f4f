package com.selnera.core.interfaces;

/**
 * Content of a notification or push message and the place in the app that it links to.
 */
public interface IIntentData {
    String getTitle();

    String getText();

    String getAdditionalData();

    int getLinkModule();

    int getLinkNewsFeed();

    int getLinkFeedback();

    /**
     * True when the data arrived while the app was in the background.
     */
    boolean fromBackground();
}
