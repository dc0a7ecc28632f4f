/*
 * Keeps the container layout and the WebView of a web page row. Both are found once per holder, so
 * a recycled row reuses the same WebView instance.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a web page row (layout webview_item).
 */
public class WebViewViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainer;
    public WebView mWebView;

    public WebViewViewHolder(View itemView) {
        super(itemView);

        mContainer = itemView.findViewById(R.id.container_webview_item);
        mWebView = itemView.findViewById(R.id.webview_webview_item);
    }
}
