/*
 * Shows the current restaurant's advisor page in a single web view held in a non-scrolling
 * RecyclerView. The page is rebuilt on every resume and from the refresh menu item. The refresh
 * indicator is switched on before loading and switched off only when the web view reports the page
 * finished. Load errors are logged and reported in an info dialog. The host activity must
 * implement AssistantFragmentListener.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.responses.Restaurant;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.WebViewView;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.util.CustomWebViewClient;

public class AssistantFragment extends ModuleFragment {

    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SettingsModel mSettingsModel;

    /**
     * Set in onAttach and cleared in onDetach; the interface declares no methods.
     */
    private AssistantFragmentListener mListener;

    public AssistantFragment() {
        // Required empty public constructor
    }

    public static AssistantFragment newInstance() {
        return new AssistantFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The settings model supplies the current restaurant whose advisor URL reload displays.
        mSettingsModel = ModelManager.getInstance().getSettingsModel();

        // Set menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_assistant, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_assistant_rv);
        mRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_assistant_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });
        // With the pull gesture disabled, the refresh listener above is not started by swiping;
        // the indicator still shows while a page loads.
        mSwipeRefreshLayout.setEnabled(false);

        // The list itself never scrolls vertically; it only ever holds the single web view row.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Load
        loadAdapter();

        return view;
    }

    private void loadAdapter(){
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // Use an BrandingMenuHelper to add menu items
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);

        menu.findItem(R.id.action_update).setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_update) {
            updateModels(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The indicator is switched on here and switched off in onPageFinished of the web view
     * client, or right away when no web view row was added.
     */
    private void updateModels(final boolean forceUpdate) {
        mSwipeRefreshLayout.setRefreshing(true);

        // Try find a valid website
        reload();

        if (mViewAdapter.getItemCount() == 0) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume rebuilds the web view, so the page loads again every time the fragment
        // returns to the foreground.
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void reload(){
        // The adapter is cleared first, so at most one web view row exists after each reload.
        mViewAdapter.clear();

        // With no restaurant, or a null or empty advisor URL, no row is added and the list stays
        // empty.
        Restaurant restaurant = mSettingsModel.getCurrentRestaurant();
        if( restaurant != null ) {
            String restaurantUrl = restaurant.getAdvisorModuleUrl();

            if( restaurantUrl != null && !restaurantUrl.isEmpty() ) {
                // Load webview finally
                mViewAdapter.addView(new WebViewView(restaurantUrl, getActivity(), new CustomWebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // Disable update
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // The failure description is logged at debug level, then an info dialog
                        // with the localized invalid-URL text is shown; its click handler does
                        // nothing.
                        super.onReceivedError(view, errorCode, description, failingUrl);

                        // Print error
                        ServiceProvider.getInstance().getLoggerService().logDebug(description);

                        // Show error Dialog
                        DialogController.getInstance().showInfoDialog(
                                ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDURL.toString()),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }, getActivity());
                    }
                }));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws a RuntimeException
        // naming that host.
        if (context instanceof AssistantFragmentListener) {
            mListener = (AssistantFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AssistantFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * An empty interface: onAttach only checks that the host implements it.
     */
    public interface AssistantFragmentListener {
    }
}
