/*
 * Loads the item's URL into the holder's web view with JavaScript on and hands chrome events to
 * the full-screen client given in the constructor. Media playback still waits for a user gesture,
 * so the video does not start on its own.
 */
package vp.mocca.app.gui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebViewClient;

import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

import vp.mocca.app.gui.views.viewholder.NewsFeedCardViewHolder;
import vp.mocca.app.util.FullScreenVideoClient;

/**
 * News card that plays the item's video page in place. The full-screen client lets the video
 * switch to full screen.
 */
public class NewsFeedCardViewVideo extends NewsFeedCardViewBase {

    private final FullScreenVideoClient mFullScreenVideoClient;

    public NewsFeedCardViewVideo(NewsFeedItem_DTO newsFeedItem, FullScreenVideoClient fullScreenVideoClient, Activity activity, NewsFeedCardViewListener listener) {
        super(newsFeedItem, activity, listener);
        mFullScreenVideoClient = fullScreenVideoClient;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setContent(NewsFeedCardViewHolder viewHolder) {
        viewHolder.mWebView.setVisibility(View.VISIBLE);
        // Clears any touch listener left on the holder's web view by another card, such as the
        // website card's listener that consumes every touch, so taps reach the video page again.
        viewHolder.mWebView.setOnTouchListener(null);
        viewHolder.mWebView.setWebViewClient(new WebViewClient());
        viewHolder.mWebView.setWebChromeClient(mFullScreenVideoClient);
        viewHolder.mWebView.getSettings().setJavaScriptEnabled(true);
        viewHolder.mWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        viewHolder.mWebView.loadUrl(mNewsFeedItem.URL);
    }
}
