package vp.mocca.app.gui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.WebViewViewHolder;
import vp.mocca.app.util.CustomWebViewClient;

/**
 * Shows a web page in the list. By default the page takes the list's whole height; as a newsfeed
 * entry (NEWSADOO) it is a block of fixed height among the cards.
 */
public class WebViewView extends BaseView {

    public enum UseCase {
        DEFAULT,
        NEWSADOO
    }

    private static final int NEWSADOO_HEIGHT_DP = 400;

    private final String mUrl;
    private final CustomWebViewClient mWebViewClient;
    private final UseCase mUseCase;
    private WebViewViewHolder mViewHolder;

    public WebViewView(String url, Activity activity, CustomWebViewClient webViewClient) {
        this(url, activity, webViewClient, UseCase.DEFAULT);
    }

    public WebViewView(String url, Activity activity, CustomWebViewClient webViewClient, UseCase useCase) {
        super(ViewType.WebViewViewType, activity);
        mUrl = url;
        mWebViewClient = webViewClient;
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
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NEWSADOO_HEIGHT_DP,
                            mActivity.getResources().getDisplayMetrics());
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                mViewHolder.mContainer.setLayoutParams(params);
            }

            mViewHolder.mWebView.getSettings().setJavaScriptEnabled(true);
            mViewHolder.mWebView.getSettings().setDomStorageEnabled(true);
            mViewHolder.mWebView.setWebChromeClient(new WebChromeClient());
            if (mWebViewClient != null) {
                mViewHolder.mWebView.setWebViewClient(mWebViewClient);
            }
            mViewHolder.mWebView.loadUrl(mUrl);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for WebViewView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
