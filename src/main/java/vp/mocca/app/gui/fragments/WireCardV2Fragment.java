/*
 * Shows a payment page in a single WebView inside a list that cannot be scrolled or refreshed by
 * the user, using the payment URL and connection data that CreditModel holds when the fragment is
 * created. onCreateView builds the list, registers as observer and calls updateModels, which
 * always runs reload. The page's web client closes the waiting dialog after the first page
 * finishes and passes every URL it loads to checkRedirect. That method recognises the configured
 * redirect address and reports success or failure to the host's IWebCallBackListener. The host
 * activity must implement both listener interfaces.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.WebViewView;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.CustomWebViewClient;
import vp.mocca.app.util.PaymentConnection;
import vp.mocca.app.util.PaymentParameters;

/**
 * This class represents a fragment to handle the WireCard payment.
 * To get the payment parameters and the URL the payment gets processed he gets the {@link CreditModel}
 *
 */
public class WireCardV2Fragment extends Fragment implements Observer {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BasicRecyclerViewAdapter mViewAdapter; //Adapter to fill recycler view
    private RecyclerView mRecyclerView;
    private IFragmentInteractionListener mListener; //Interface to call onFragmentAction

    private CreditModel mCreditModel;
    /**
     * Taken once in onCreate; later changes to the credit model's current parameters are not seen
     * by this fragment until it is created again.
     */
    private PaymentParameters mPaymentParameters;
    /**
     * Reset in reload so that the waiting dialog is closed only when the first page of a load
     * finishes, not again on every later page.
     */
    private boolean mFirstPageLoaded;

    /**
     * Reset in reload so that the payment outcome of a load is reported to the host only once.
     */
    private boolean mRedirectHandled;

    private IWebCallBackListener mWebCallBackListener;

    public WireCardV2Fragment() {
        // Required empty public constructor
    }

    /**
     * Create basic instance of this fragment to show the view
     * @return A new Instance of fragment {@link WireCardV2Fragment}
     */
    public static WireCardV2Fragment newInstance(){
        WireCardV2Fragment fragment = new WireCardV2Fragment();
        return fragment;
    }

    /**
     * Set all necessary variables if an instance of this class is created.
     * @param savedInstanceState a reference to a {@link Bundle} which can hold all necessary settings of this fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCreditModel = ModelManager.getInstance().getCreditModel();
        mPaymentParameters = mCreditModel.getCurrentPaymentParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Adding layout to this fragment
        View view =inflater.inflate(R.layout.fragment_wire_card_v2, container, false);
        // Find the recycler view in the layout
        mRecyclerView = (RecyclerView)view.findViewById(R.id.fragment_wirecard_v2_rv);

        //Inform recycler view to work in best performance
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.fragment_wirecard_v2_srl);
        // The listener is set, but pull-to-refresh is switched off just below, so only code can
        // trigger updateModels.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });

        // Disable pull to refresh
        mSwipeRefreshLayout.setEnabled(false);

        // Forbid manual scrolling
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        loadAdapter();

        // Registered here rather than in onResume; onPause removes it again.
        mCreditModel.addObserver(this);

        updateModels(false);

        return view;
    }

    private void loadAdapter()
    {
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }

        // A second host interface is required because checkRedirect reports the payment outcome
        // through it.
        if (context instanceof IWebCallBackListener) {
            mWebCallBackListener = (IWebCallBackListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement WirecardFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the list content with one WebViewView for the payment URL. Any exception while
     * building it is logged and shown to the user as a long toast with the generic data-load error
     * text.
     */
    private void reload() {
        try {
            mFirstPageLoaded = false;
            mRedirectHandled = false;
            mViewAdapter.clear();

            mViewAdapter.addView(new WebViewView(mPaymentParameters.getPaymentUrl(), getActivity(),
                    new CustomWebViewClient() {
                        @Override
                        public void onPageCommitVisible(WebView view, String url) {
                            super.onPageCommitVisible(view, url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);

                            // Only the first finished page closes the dialog; later pages in the
                            // same payment flow leave it alone.
                            if (!mFirstPageLoaded) {
                                // Hide the loading icon if the page was loaded the first time.
                                DialogController.getInstance().closeDialog();
                                mFirstPageLoaded = true;
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            // The request or its URL can be null, so they are checked before the
                            // URL is read.
                            if (request != null && request.getUrl() != null) {
                                final String url = request.getUrl().toString();
                                checkRedirect(view, url, mPaymentParameters);
                            }
                            // The loading decision is left to the base client; checkRedirect only
                            // watches the URL and reacts to it.
                            return super.shouldOverrideUrlLoading(view, request);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            // Checking page starts too covers page loads that do not go through
                            // shouldOverrideUrlLoading.
                            checkRedirect(view, url, mPaymentParameters);
                            super.onPageStarted(view, url, favicon);
                        }
                    }));

        }
        catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error reloading view", ex.getMessage());
            DialogController.getInstance().showToastForString(getActivity(),
                    ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_DATALOADFAIL.toString()), Toast.LENGTH_LONG);
        }
    }

    /**
     * Compares a loaded URL with the payment connection. Null connection or URL does nothing, and
     * any exception is logged and swallowed so the WebView keeps working.
     */
    private void checkRedirect(WebView view, String url, PaymentParameters paymentParameters) {
        // Handle different redirect cases
        try {
            PaymentConnection paymentConnection = paymentParameters.getPaymentConnection();
            if (paymentConnection != null && url != null) {
                ServiceProvider.getInstance().getLoggerService().logDebug(String.format("checkRedirect (url = %s)", url));
                url = url.replaceAll("^(http[s]?://www\\.|http[s]?://|www\\.)","");
                if (url.startsWith(paymentConnection.getRedirectTopLevelUrl())) {
                    if (view != null) {
                        // Once the redirect address is reached the web page is hidden, whatever
                        // state the URL carries.
                        view.setVisibility(View.GONE);
                    }

                    // The states are matched with contains, and success is checked first; a
                    // redirect URL carrying none of the three states leaves the view hidden and
                    // reports nothing.
                    if (mRedirectHandled) {
                        // The outcome of this load has already been reported.
                        return;
                    }

                    if (url.contains(paymentConnection.getSuccessState())) {
                        // Payment successful
                        mRedirectHandled = true;
                        mCreditModel.update(true);
                        mWebCallBackListener.onSuccess(paymentParameters.getSuccessMessage());
                    } else if (url.contains(paymentConnection.getCancelState())
                            || url.contains(paymentConnection.getFailureState())) {
                        // Payment aborted or failed
                        mRedirectHandled = true;
                        mWebCallBackListener.onError();
                    }
                }
                else if (url.endsWith(paymentConnection.getSuccessState())
                        || url.endsWith(paymentConnection.getCancelState())
                        || url.endsWith(paymentConnection.getFailureState())){
                    ServiceProvider.getInstance().getLoggerService().logError("A different url is used for the redirect. Please check app-settings for the payment provider with key \"TopUpRedirectUrl\"", "Wrong payment provider configuration");
                }
            }
        }
        catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error checking redirect", ex.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here matches the registration in onCreateView, which runs again when the
        // view is recreated.
        mCreditModel.deleteObserver(this);

        // Pending web service calls are cancelled while the fragment is paused.
        ServiceProvider.getInstance().getWebService().cancel();
    }

    /**
     * The force flag is not used; every call rebuilds the WebView and loads the payment page
     * again.
     */
    private void updateModels(boolean force) {
        reload();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyArgument))
            return;

        if (getActivity() == null)
            return;

        final NotifyArgument notifyArgument = (NotifyArgument)arg;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
