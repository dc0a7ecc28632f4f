/*
 * Embeds the provider's payment page in a list with a single web view and reports the outcome to
 * the host's IWebCallBackListener. onCreate takes the credit model and the connection settings
 * through the overridable getConnection, and onCreateView calls loadPage. loadPage builds the page
 * address with the query parameters and watches every navigation through two web client hooks.
 * Both hooks hand the address to checkRedirect, which reports success or error once the page
 * reaches the redirect address with a known ending.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.WebViewView;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.util.CustomWebViewClient;
import vp.mocca.app.util.WireCardConnection;

/**
 * Top-up through the Wirecard payment page (WireCardConfiguration). The page gets the card, the
 * restaurant and the amount that CreditTopupFragment left in CreditModel, and sends the browser
 * back to the redirect address with "/success", "/cancel" or "/failure"; the provider books a
 * paid amount itself, so success only refreshes the balance.
 */
public class WireCardFragment extends Fragment {

    /**
     * Set in onAttach from the host and cleared in onDetach; checkRedirect reports nothing while
     * it is null.
     */
    private IWebCallBackListener mWebCallBackListener;
    private CreditModel mCreditModel;
    private WireCardConnection mConnection;
    private BasicRecyclerViewAdapter mViewAdapter;
    /**
     * Set once an outcome is reported, because both web client hooks can see the same redirect
     * address and the host must be told only once.
     */
    private boolean mFinished;

    public WireCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreditModel = ModelManager.getInstance().getCreditModel();
        // Read once per fragment instance, so loadPage and checkRedirect use the same settings.
        mConnection = getConnection();
    }

    /**
     * The provider's settings; IngenicoFragment takes its own.
     */
    protected WireCardConnection getConnection() {
        return ModelManager.getInstance().getApplicationSettingModel().getWireCardConnection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wire_card_v2, container, false);
        // Pull-to-refresh is switched off for this page.
        view.findViewById(R.id.fragment_wirecard_v2_srl).setEnabled(false);
        RecyclerView recyclerView = view.findViewById(R.id.fragment_wirecard_v2_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewAdapter = new BasicRecyclerViewAdapter();
        recyclerView.setAdapter(mViewAdapter);
        // Runs on each view creation, so every new view builds a new web view and starts a new
        // load.
        loadPage();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IWebCallBackListener) {
            mWebCallBackListener = (IWebCallBackListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IWebCallBackListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mWebCallBackListener = null;
    }

    private void loadPage() {
        // Without settings or a page address the configuration-invalid text is shown with a button
        // that does nothing more, and no web view is added.
        if (mConnection == null || mConnection.getPaymentPageUrl() == null) {
            DialogController.getInstance().showInfoDialog(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_WIRECARDCONFIGURATIONINVALID.toString()),
                    (dialog, which) -> { }, getActivity());
            return;
        }
        // appendQueryParameter encodes each value; the amount goes out in cents as a whole number,
        // so a value of 1250 is sent as amount=1250.
        String url = Uri.parse(mConnection.getPaymentPageUrl()).buildUpon()
                .appendQueryParameter("restaurantId", mConnection.getRestaurantId())
                .appendQueryParameter("cardId", mConnection.getCardId())
                .appendQueryParameter("amount", String.valueOf(mCreditModel.getAmountInCent()))
                .appendQueryParameter("redirectUrl", mConnection.getRedirectUrl())
                .build().toString();
        // Closed in onPageFinished, which runs for each page that finishes, including the redirect
        // page.
        DialogController.getInstance().showWaitingDialog(getActivity());
        mViewAdapter.addView(new WebViewView(url, getActivity(), new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                DialogController.getInstance().closeDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    checkRedirect(view, request.getUrl().toString());
                }
                // The URL is only inspected here; whether loading is overridden is left to
                // CustomWebViewClient.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Also covers loads that never pass through shouldOverrideUrlLoading, such as one
                // started from code.
                checkRedirect(view, pageUrl);
                super.onPageStarted(view, pageUrl, favicon);
            }
        }));
        mViewAdapter.notifyDataSetChanged();
    }

    /**
     * Once the page is back at the redirect address, the state at its end tells the outcome.
     */
    private void checkRedirect(WebView view, String url) {
        String redirectUrl = mConnection.getRedirectUrl();
        // A match is a prefix match, so any path or query after the redirect address still counts.
        if (mFinished || url == null || redirectUrl == null || !url.startsWith(redirectUrl) || mWebCallBackListener == null) {
            return;
        }
        ServiceProvider.getInstance().getLoggerService().logDebug("Payment page returned: " + url);
        // With redirect address R, "R/success" is a success and "R/cancel" or "R/failure" an
        // error; "R/other" reports nothing and leaves mFinished false, so a later redirect still
        // counts.
        if (url.endsWith("/success")) {
            mFinished = true;
            // The web view is hidden so the redirect page itself never shows.
            view.setVisibility(View.GONE);
            // A forced update, so the balance shown afterwards includes the top-up booked by the
            // provider.
            mCreditModel.update(true);
            mWebCallBackListener.onSuccess(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_TOPUPSUCCESSFUL.toString()));
        } else if (url.endsWith("/cancel") || url.endsWith("/failure")) {
            mFinished = true;
            view.setVisibility(View.GONE);
            mWebCallBackListener.onError();
        }
    }
}
