package vp.mocca.app.gui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

import vp.mocca.app.gui.views.viewholder.NewsFeedCardViewHolder;

/**
 * News card that shows the item's website as a preview. The page itself takes no input; a tap on
 * it opens the item like a tap on the card.
 */
public class NewsFeedCardViewWebsite extends NewsFeedCardViewBase {

    public NewsFeedCardViewWebsite(NewsFeedItem_DTO newsFeedItem, Activity activity, NewsFeedCardViewListener listener) {
        super(newsFeedItem, activity, listener);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void setContent(NewsFeedCardViewHolder viewHolder) {
        viewHolder.mWebView.setVisibility(View.VISIBLE);
        viewHolder.mWebView.setWebViewClient(new WebViewClient());
        viewHolder.mWebView.getSettings().setJavaScriptEnabled(true);
        viewHolder.mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onCardClicked();
                }
                return true;
            }
        });
        viewHolder.mWebView.loadUrl(mNewsFeedItem.URL);
    }
}
