/*
 * Builds the list of news feed views for fragments that show a feed, from the news feed model
 * filtered by the types a subclass picks and by the selected module. The news feed and application
 * setting models are observed from onResume to onPause, and subclasses handle the notifications in
 * their Observer update. When horizontal swiping is on, non-NEWSADOO items are grouped into one
 * swipe container that a timer scrolls until the user first swipes. A header and a footer wrap any
 * non-empty list. NEWSADOO items become web views whose link taps go to a matching menu entry, an
 * external viewer, or an invalid-URL toast. Subclasses override the type choice, the null-type
 * opt-in and the navigation hook.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfNewsFeedItem_DTO;
import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.HorizontalSwipeContainerView;
import vp.mocca.app.gui.views.NewsFeedCardView;
import vp.mocca.app.gui.views.NewsFeedCardViewBase;
import vp.mocca.app.gui.views.NewsFeedCardViewVideo;
import vp.mocca.app.gui.views.NewsFeedCardViewWebsite;
import vp.mocca.app.gui.views.SimpleFooterView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.WebViewView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.ApplicationSettingModel.NewsfeedType;
import vp.mocca.app.model.NewsFeedModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.util.CustomWebViewClient;
import vp.mocca.app.util.FullScreenVideoClient;
import vp.mocca.app.util.MenuHelper;
import vp.mocca.app.util.MenuInfo;
import vp.mocca.app.util.StringUtils;

/**
 * The base ModuleFragment for newsfeed presentable fragments.
 */
public abstract class NewsfeedPresentableModuleFragment extends ModuleFragment implements Observer, NewsFeedCardViewBase.NewsFeedCardViewListener, HorizontalSwipeContainerView.SwipeListener {

    /**
     * Domain key passed to getMenuInfoForUrlDomain to find the menu entry that NEWSADOO links may
     * open.
     */
    private static final String URL_NEWSADOO = "Newsadoo";
    /**
     * Milliseconds used both as the first delay and as the repeat period of the auto-scroll timer.
     */
    private static final long AUTO_SCROLL_TIME = 5000;

    private NewsFeedModel mNewsFeedModel;
    private ApplicationSettingModel mApplicationSettingsModel;
    private SettingsModel mSettingsModel;
    private MenuHelper mMenuHelper;
    /**
     * Shared with the timer task, which scrolls whatever container this holds; it is reset at the
     * start of every getNewsfeedViews call.
     */
    private HorizontalSwipeContainerView mHorizontalSwipeContainerView;
    private FullScreenVideoClient mFullScreenVideoClient;
    private NewsFeedListener mListener;
    private Timer mAutoScrollTimer;
    /**
     * Starts true in onCreate and is set false for good by the first swipe, so auto scroll is
     * never restarted for this instance.
     */
    private boolean mIsNewsfeedAutoScrollEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsFeedModel = ModelManager.getInstance().getNewsFeedModel();
        mSettingsModel = ModelManager.getInstance().getSettingsModel();
        mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();
        mMenuHelper = MenuHelper.getInstance();
        mFullScreenVideoClient = new FullScreenVideoClient(getActivity());
        mIsNewsfeedAutoScrollEnabled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mNewsFeedModel.addObserver(this);
        mApplicationSettingsModel.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mNewsFeedModel.deleteObserver(this);
        mApplicationSettingsModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NewsFeedListener) {
            mListener = (NewsFeedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement NewsFeedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the auto-scroll timer so it does not keep running after the fragment leaves its
        // activity.
        stopAutoScrollTimer();
        mListener = null;
    }

    public boolean updateNewsfeedPresentableModels(boolean updateAll) {
        // Both updates are started before the results are combined, so the settings update runs
        // even when the news feed model is already busy.
        boolean isBusyNewsFeedModel = mNewsFeedModel.update(updateAll);
        boolean isBusySettingsModel = mApplicationSettingsModel.getNewsFeedHeaderSetting(updateAll);
        return isBusyNewsFeedModel || isBusySettingsModel;
    }

    public List<NewsfeedType> getRelevantNewsFeedTypes() {
        return Collections.emptyList();
    }

    public boolean shouldIncludeNullTypeNewsFeed() {
        return false;
    }

    public boolean isNewsfeedHorizontalSwipable() {
        return mApplicationSettingsModel.getIsNewsfeedHorizontalSwipable();
    }

    public boolean isNewsfeedPresentableModelBusy() {
        return mNewsFeedModel.isBusy() || mApplicationSettingsModel.isBusy();
    }

    public Integer getNewsfeedCardViewTypePresentableSpanSize() {
        // Returns null when single-column display is set or a model is missing; the caller then
        // uses the full span.
        boolean showInTwoColumns = mApplicationSettingsModel != null && !mApplicationSettingsModel.isNewsFeedToShowInSingleColumn();
        if (showInTwoColumns && mNewsFeedModel != null) {
            ArrayOfNewsFeedItem_DTO newsFeed = getRelevantNewsFeeds();
            // Example: with three relevant items this returns 1, so cards share a row; with one
            // item it returns 2, so the card fills the row.
            boolean hasOneNewsfeed = newsFeed != null && newsFeed.size() > 1;
            return hasOneNewsfeed ? 1 : 2;
        }
        return null;
    }

    public List<BaseView> getNewsfeedViews() {
        // Reset first so a container left over from an earlier build is not kept when this build
        // creates none.
        mHorizontalSwipeContainerView = null;

        ArrayOfNewsFeedItem_DTO newsfeedItems = getRelevantNewsFeeds();
        List<BaseView> newsFeedCardViews = new ArrayList<>();
        List<BaseView> newsfeedVisibleViews = new ArrayList<>();
        boolean startNewsadooViewAtPosition = false;
        for (NewsFeedItem_DTO item : newsfeedItems) {
            BaseView newsfeedItemView = getNewsfeedItemView(item);
            if (isNewsfeedHorizontalSwipable()) {
                if (NewsfeedType.NEWSADOO.toString().equalsIgnoreCase(item.NewsFeedType_ShortName)) {
                    // Marks whether the very first item is a NEWSADOO item, which decides where
                    // the swipe container is placed.
                    if (newsfeedVisibleViews.size() == 0 && newsFeedCardViews.size() == 0) {
                        startNewsadooViewAtPosition = true;
                    }
                    newsfeedVisibleViews.add(newsfeedItemView);
                } else {
                    newsFeedCardViews.add(newsfeedItemView);
                }
            } else {
                // Without horizontal swiping every item is shown in feed order as its own view.
                newsfeedVisibleViews.add(newsfeedItemView);
            }
        }

        // check if there are swipable newsfeed cards
        if (isNewsfeedHorizontalSwipable() && newsFeedCardViews.size() > 0) {
            mHorizontalSwipeContainerView = new HorizontalSwipeContainerView(getActivity(), newsFeedCardViews, this);

            if (startNewsadooViewAtPosition) {
                newsfeedVisibleViews.add(mHorizontalSwipeContainerView);
            } else {
                // Example: [NEWSADOO, card, card] gives [web view, container], while [card,
                // NEWSADOO] gives [container, web view].
                newsfeedVisibleViews.add(0, mHorizontalSwipeContainerView);
            }

            // check if auto scroll is allowed
            if (newsFeedCardViews.size() > 1 && mIsNewsfeedAutoScrollEnabled) {
                // Only a container with more than one card scrolls automatically;
                // startAutoScrollTimer cancels any earlier timer, so rebuilds do not stack timers.
                startAutoScrollTimer(AUTO_SCROLL_TIME);
            }
        }

        // Header and footer are added only around a non-empty list, so no items yields an empty
        // list.
        if (newsfeedVisibleViews.size() > 0) {
            HeaderItem headerItem = createHeaderItem();
            newsfeedVisibleViews.add(0, new SimpleHeaderView(headerItem, getActivity()));
            newsfeedVisibleViews.add(new SimpleFooterView(getActivity()));
        }

        return newsfeedVisibleViews;
    }

    private HeaderItem createHeaderItem() {
        String title = null;
        String subtitle = null;

        String moduleShortName = getModuleShortName();
        if (moduleShortName != null) {
            // Title and subtitle keys are built by formatting the module short name into the key
            // pattern.
            title = ModelManager.getInstance().getTextModel().getDynamicText(String.format(TextKeys.CUSTOM_NEWSFEED_TITLE.toString(), moduleShortName));
            subtitle = ModelManager.getInstance().getTextModel().getDynamicText(String.format(TextKeys.CUSTOM_NEWSFEED_SUBTITLE.toString(), moduleShortName));
        }

        // Falls back to the general newsfeed title when there is no module or its title text is
        // empty; the subtitle may stay null.
        if (StringUtils.isEmpty(title)) {
            title = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_NEWSFEED.toString());
        }
        return new HeaderItem(title, subtitle);
    }

    private String getModuleShortName() {
        MenuInfo selectedMenuItem = mSettingsModel.getCurrentSelectedMenuItem();
        if (selectedMenuItem != null && selectedMenuItem.getModule() != null) {
            return selectedMenuItem.getModule().ShortName;
        } else {
            return null;
        }
    }

    private BaseView getNewsfeedItemView(NewsFeedItem_DTO item) {
        // The view type is chosen from NewsFeedType_ShortName, compared ignoring case; unknown or
        // null types get a plain NewsFeedCardView.
        if (NewsfeedType.NEWSADOO.toString().equalsIgnoreCase(item.NewsFeedType_ShortName)) {
            // Sets the webview for our newsadoo
            final MenuInfo menuInfo = mMenuHelper.getMenuInfoForUrlDomain(URL_NEWSADOO);
            return new WebViewView(item.URL, getActivity(), new CustomWebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (mListener != null && request != null && request.getUrl() != null) {
                        String url = request.getUrl().toString();
                        // Redirects are left to the base client; other taps are handled here and
                        // never loaded inside this web view.
                        if (request.isRedirect()) {
                            return super.shouldOverrideUrlLoading(view, request);
                        } else if (menuInfo != null && url.equalsIgnoreCase(menuInfo.getWebsiteUrl())) {
                            // A tap on the matching menu entry's website selects that entry and
                            // asks the subclass to navigate to its class with a back stack entry.
                            mSettingsModel.setCurrentSelectedMenuItem(menuInfo);
                            NewsfeedPresentableModuleFragment.this.onNewsfeedFragmentInteraction(menuInfo.getClazz(), true);
                        } else if (URLUtil.isValidUrl(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                        } else {
                            DialogController.getInstance().showToastForTextKey(getActivity(), TextKeys.ERROR_INVALIDURL, Toast.LENGTH_LONG);
                        }
                        return true;
                    }
                    // Without a listener, request or URL, the load is still blocked and nothing
                    // else happens.
                    return true;
                }
            }, WebViewView.UseCase.NEWSADOO);

        } else if (NewsfeedType.VIDEO.toString().equalsIgnoreCase(item.NewsFeedType_ShortName)) {
            return new NewsFeedCardViewVideo(item, mFullScreenVideoClient, getActivity(), this);
        } else if (NewsfeedType.WEBSITE.toString().equalsIgnoreCase(item.NewsFeedType_ShortName)) {
            return new NewsFeedCardViewWebsite(item, getActivity(), this);
        } else {
            return new NewsFeedCardView(item, getActivity(), this);
        }
    }

    private void stopAutoScrollTimer() {
        if (mAutoScrollTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startAutoScrollTimer
            // always creates a new one.
            mAutoScrollTimer.cancel();
        }
    }

    private void startAutoScrollTimer(long period) {
        stopAutoScrollTimer();
        mAutoScrollTimer = new Timer();

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                if (mHorizontalSwipeContainerView != null) {
                    // Runs on the timer's own thread every period milliseconds, starting after one
                    // period.
                    mHorizontalSwipeContainerView.scrollNext();
                }
            }
        };
        mAutoScrollTimer.schedule(timerTask, period, period);
    }

    private ArrayOfNewsFeedItem_DTO getRelevantNewsFeeds() {
        // Copies the model's items into a new list, so the additions below do not touch the
        // model's data.
        ArrayOfNewsFeedItem_DTO newsFeed = new ArrayOfNewsFeedItem_DTO();
        newsFeed.addAll(mNewsFeedModel.getNewsFeed(getRelevantNewsFeedTypes(), selectedModuleId()));
        if (shouldIncludeNullTypeNewsFeed()) {
            for (NewsFeedItem_DTO nullTypeNewsFeedItem : mNewsFeedModel.getNullTypeNewsFeed()) {
                // Null-type items are added only when the subclass opts in, skipping duplicates
                // and items tied to a module through ShowInAppModuleId.
                if (!newsFeed.contains(nullTypeNewsFeedItem) && nullTypeNewsFeedItem.ShowInAppModuleId == null) {
                    newsFeed.add(nullTypeNewsFeedItem);
                }
            }
        }
        return newsFeed;
    }

    private Integer selectedModuleId() {
        if (this instanceof CreditTopupFragment) {
            // CreditTopupFragment always filters on the fixed module id 3, whatever menu item is
            // selected.
            return 3;
        }

        MenuInfo selectedMenuInfo = mSettingsModel.getCurrentSelectedMenuItem();
        if (selectedMenuInfo == null) {
            // Null is passed to the model when no menu item is selected.
            return null;
        }
        return selectedMenuInfo.getModuleId();
    }

    @Override
    public void onNewsFeedClicked(NewsFeedItem_DTO newsFeedItem) {
        mListener.onNewsFeedClicked(newsFeedItem);
    }

    @Override
    public void onStartSwiping(Object source) {
        if (mIsNewsfeedAutoScrollEnabled) {
            // The first swipe stops the timer and turns auto scroll off for the rest of this
            // fragment's life.
            stopAutoScrollTimer();
            mIsNewsfeedAutoScrollEnabled = false;
        }
    }

    /**
     * Default does nothing; subclasses override it to carry out navigation from news web views.
     */
    public void onNewsfeedFragmentInteraction(Class clazz, boolean addToBackStack) {
    }
}
