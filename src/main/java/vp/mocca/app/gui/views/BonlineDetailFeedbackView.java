package vp.mocca.app.gui.views;

import android.view.View;

import vp.mocca.app.util.FeedbackViewHelper;

/**
 * The feedback section of a receipt line's detail: the form views of a FeedbackViewHelper shown
 * in a container that closes once the answer has been sent.
 */
public class BonlineDetailFeedbackView {

    private final FeedbackViewHelper mFeedbackViewHelper;
    private final View mContainer;

    public BonlineDetailFeedbackView(FeedbackViewHelper feedbackViewHelper, View container) {
        mFeedbackViewHelper = feedbackViewHelper;
        mContainer = container;
    }

    /**
     * Clears the answers of every kind of feedback view of the section.
     */
    public void clearFeedbackViews() {
        mFeedbackViewHelper.clearFeedbackViews(BaseView.ViewType.FeedbackItemStarRating);
        mFeedbackViewHelper.clearFeedbackViews(BaseView.ViewType.FeedbackItemSingleSelect);
        mFeedbackViewHelper.clearFeedbackViews(BaseView.ViewType.FeedbackItemMultiSelect);
        mFeedbackViewHelper.clearFeedbackViews(BaseView.ViewType.FeedbackItemFile);
        mFeedbackViewHelper.clearFeedbackViews(BaseView.ViewType.FeedbackItemFreeText);
    }

    public void collapseView() {
        mContainer.setVisibility(View.GONE);
    }
}
