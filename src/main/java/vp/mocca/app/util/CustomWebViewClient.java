package vp.mocca.app.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnera.core.ServiceProvider;

/**
 * Web pages stay in the app's web view; links of any other scheme (mailto:, tel:, an app's own
 * scheme such as an SSO return) are handed to the app that handles them.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ServiceProvider.getInstance().getLoggerService().logError("No app for link", uri.toString());
        }
        return true;
    }
}
