/*
 * Sets up the holder's WebView on each bind. It sizes the container by use case, enables
 * JavaScript and DOM storage, installs a chrome client that routes file inputs to the MediaHelper,
 * applies the given WebViewClient and then opens the page. The public constructors all delegate to
 * the private one, filling absent options with null and DEFAULT; only the use-case constructor can
 * select NEWSADOO. update runs the whole setup again, which opens the page again.
 */
package vp.mocca.app.gui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.WebViewViewHolder;
import vp.mocca.app.util.CustomWebViewClient;
import vp.mocca.app.util.MediaHelper;

/**
 * Shows a web page in the list. By default the page takes the list's whole height; as a newsfeed
 * entry (NEWSADOO) it is a block of fixed height among the cards. With a MediaHelper, a file input
 * of the page opens the media picker. With an SSO endpoint, the person's SSO information is posted
 * to that endpoint together with the page URL, and the endpoint signs in and leads on to the page.
 */
public class WebViewView extends BaseView {

    public enum UseCase {
        DEFAULT,
        NEWSADOO
    }

    /**
     * Newsfeed block height in dp, converted to pixels with the screen density at bind time.
     */
    private static final int NEWSADOO_HEIGHT_DP = 400;

    private final String mUrl;
    private final CustomWebViewClient mWebViewClient;
    private final UseCase mUseCase;
    private final String mSSOEndpoint;
    private final String mSSOInformation;
    private final MediaHelper mMediaHelper;
    /**
     * Holder from the last setGUI call, reused by update.
     */
    private WebViewViewHolder mViewHolder;

    public WebViewView(String url, Activity activity, CustomWebViewClient webViewClient) {
        this(url, activity, webViewClient, UseCase.DEFAULT);
    }

    public WebViewView(String url, Activity activity, CustomWebViewClient webViewClient, UseCase useCase) {
        this(url, null, null, activity, webViewClient, null, useCase);
    }

    public WebViewView(String url, Activity activity, CustomWebViewClient webViewClient, MediaHelper mediaHelper) {
        this(url, null, null, activity, webViewClient, mediaHelper, UseCase.DEFAULT);
    }

    public WebViewView(String url, String ssoEndpoint, String ssoInformation, Activity activity,
                       CustomWebViewClient webViewClient, MediaHelper mediaHelper) {
        this(url, ssoEndpoint, ssoInformation, activity, webViewClient, mediaHelper, UseCase.DEFAULT);
    }

    private WebViewView(String url, String ssoEndpoint, String ssoInformation, Activity activity,
                        CustomWebViewClient webViewClient, MediaHelper mediaHelper, UseCase useCase) {
        super(ViewType.WebViewViewType, activity);
        mUrl = url;
        mSSOEndpoint = ssoEndpoint;
        mSSOInformation = ssoInformation;
        mWebViewClient = webViewClient;
        mMediaHelper = mediaHelper;
        mUseCase = useCase;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (WebViewViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            ViewGroup.LayoutParams params = mViewHolder.mContainer.getLayoutParams();
            if (params != null) {
                if (mUseCase == UseCase.NEWSADOO) {
                    // applyDimension scales by the display density, e.g. 400 dp on a density of
                    // 2.0 becomes 800 px. The cast drops any fraction.
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NEWSADOO_HEIGHT_DP,
                            mActivity.getResources().getDisplayMetrics());
                } else {
                    // The default case fills the parent's height.
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // The changed params are set back so the container lays out again with the new
                // height.
                mViewHolder.mContainer.setLayoutParams(params);
            }

            mViewHolder.mWebView.getSettings().setJavaScriptEnabled(true);
            mViewHolder.mWebView.getSettings().setDomStorageEnabled(true);
            mViewHolder.mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Returning false tells the WebView that this client will not answer the
                    // callback, so the page's file input opens nothing.
                    if (mMediaHelper == null) {
                        return false;
                    }
                    // The picked file comes back through the helper, which answers the callback.
                    mMediaHelper.clearFilePathCallback();
                    mMediaHelper.setFilePathCallback(filePathCallback);
                    boolean isVideo = false;
                    for (String type : fileChooserParams.getAcceptTypes()) {
                        isVideo |= type != null && type.startsWith("video");
                    }
                    mMediaHelper.openGallery(isVideo);
                    // True commits to answering filePathCallback, which the helper now holds.
                    return true;
                }
            });
            // Without a given client, the WebView keeps the one it already had.
            if (mWebViewClient != null) {
                mViewHolder.mWebView.setWebViewClient(mWebViewClient);
            }
            if (mSSOEndpoint != null && !mSSOEndpoint.isEmpty() && mSSOInformation != null) {
                // Both values are form-url-encoded in UTF-8, so characters such as & or = in the
                // information or the URL cannot break the body's fields.
                String body = "sso=" + URLEncoder.encode(mSSOInformation, StandardCharsets.UTF_8.name())
                        + "&target=" + URLEncoder.encode(mUrl, StandardCharsets.UTF_8.name());
                mViewHolder.mWebView.postUrl(mSSOEndpoint, body.getBytes(StandardCharsets.UTF_8));
            } else {
                // Without SSO the page URL is loaded directly with a plain GET.
                mViewHolder.mWebView.loadUrl(mUrl);
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for WebViewView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
