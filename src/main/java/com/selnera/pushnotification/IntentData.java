/*
 * Immutable holder for one notification's title and text, its module, news feed and feedback
 * links, its extra data, and whether it arrived while the app was in the background. The shorter
 * constructors call the full one, and only the full one stores fields.
 */
package com.selnera.pushnotification;

import com.selnera.core.interfaces.IIntentData;

/**
 * A link of -1 means none.
 */
public class IntentData implements IIntentData {
    private final String mTitle;
    private final String mText;
    private final int mLinkModule;
    private final int mLinkNewsFeed;
    private final int mLinkFeedback;
    private final String mAdditionalData;
    private final boolean mFromBackground;

    /**
     * Same as the four-argument form with null additional data.
     */
    public IntentData(String title, String text, Integer linkModule) {
        this(title, text, linkModule, null);
    }

    /**
     * Sets the news feed and feedback links to none and fromBackground to false. For example,
     * IntentData("Hi", "x", 3) gives getLinkModule() 3 and getLinkNewsFeed() -1.
     */
    public IntentData(String title, String text, Integer linkModule, String additionalData) {
        this(title, text, linkModule, -1, -1, additionalData, false);
    }

    public IntentData(String title, String text, Integer linkModule, Integer linkNewsFeed, Integer linkFeedback,
                      String additionalData, boolean fromBackground) {
        mTitle = title;
        mText = text;
        // A null link becomes -1 so the int fields never need unboxing checks. Any number passed
        // is stored as given, including -1 itself.
        mLinkModule = linkModule != null ? linkModule : -1;
        mLinkNewsFeed = linkNewsFeed != null ? linkNewsFeed : -1;
        mLinkFeedback = linkFeedback != null ? linkFeedback : -1;
        mAdditionalData = additionalData;
        mFromBackground = fromBackground;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public String getAdditionalData() {
        return mAdditionalData;
    }

    @Override
    public int getLinkModule() {
        return mLinkModule;
    }

    @Override
    public int getLinkNewsFeed() {
        return mLinkNewsFeed;
    }

    @Override
    public int getLinkFeedback() {
        return mLinkFeedback;
    }

    @Override
    public boolean fromBackground() {
        return mFromBackground;
    }
}
