/*
 * Shows the jobs newsfeed as a two-column grid with pull-to-refresh and a toolbar refresh action.
 * Every refresh goes through updateModels, which turns the spinner on and asks the inherited
 * newsfeed logic to reload. Results arrive in update as Observer notifications, which switch to
 * the UI thread, stop the spinner once nothing is busy any more, and rebuild the adapter from
 * getNewsfeedViews. onCreateView must have built the views before onResume starts the first
 * refresh, because updateModels touches the swipe layout.
 */
package vp.mocca.app.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.observer.NotifyArgument;

public class JobsFragment extends NewsfeedPresentableModuleFragment implements Observer {

    private BasicRecyclerViewAdapter mViewAdapter;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static JobsFragment newInstance() {
        JobsFragment fragment = new JobsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, the fragment's onCreateOptionsMenu and onOptionsItemSelected are
        // never called, so the refresh action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_jobs, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_jobs_rv);
        mRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_jobs_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true as isUpdate, while the automatic refresh in onResume
                // passes false.
                updateModels(true);
            }
        });
        // Two spans per row; the span lookup installed in loadAdapter decides how many of them
        // each item takes.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Must come after the GridLayoutManager is created, because loadAdapter installs its span
        // lookup on it and hands it to the RecyclerView.
        loadAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so the list is reloaded whenever the screen returns to the
        // foreground.
        updateModels(false);
    }

    private void updateModels(boolean isUpdate) {
        // The spinner is switched off only in update, once the inherited models report they are no
        // longer busy.
        mSwipeRefreshLayout.setRefreshing(true);
        updateNewsfeedPresentableModels(isUpdate);
    }

    private void loadAdapter() {
        mViewAdapter = new BasicRecyclerViewAdapter();
        // Items fill the whole row by default; newsfeed cards may use a narrower width from the
        // inherited span size. For example, a size of 1 puts two cards side by side, while the
        // no-data info view always takes both spans.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mViewAdapter.getItemViewType(position);
                // Relies on the adapter's view type being the ordinal of BaseView.ViewType; any
                // other value would throw an index exception here.
                BaseView.ViewType type = BaseView.ViewType.values()[viewType];
                int spanCount = mGridLayoutManager.getSpanCount();
                if (type == BaseView.ViewType.NewsFeedCardViewType) {
                    Integer presentableSpanSize = getNewsfeedCardViewTypePresentableSpanSize();
                    if (presentableSpanSize != null) {
                        spanCount = presentableSpanSize.intValue();
                    }
                }
                return spanCount;
            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    private void reload() {
        try {
            // Clears the adapter first so repeated reloads replace the items instead of appending
            // to them.
            mViewAdapter.clear();
            List<BaseView> views = this.getNewsfeedViews();
            // An empty result still shows one item: an info view with the localized no-data text.
            if (views.size() > 0) {
                for (BaseView v : views) {
                    mViewAdapter.addView(v);
                }
            } else {
                // there are no views to present
                ToastInfoView infoView =
                        new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, ModelManager.getInstance().getTextModel()
                                .getDynamicText(TextKeys.ERROR_NODATA.toString()));
                mViewAdapter.addView(infoView);
            }
        } catch (Exception e) {
            // Any failure is logged with its message only; the adapter keeps whatever views were
            // added before the exception.
            ServiceProvider.getInstance().getLoggerService().logError("Error reloading news fragment", e.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
        menu.findItem(R.id.action_update).setTitle(
                ModelManager.getInstance().getTextModel()
                        .getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_update) {
            updateModels(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable o, final Object arg) {
        if (!(arg instanceof NotifyArgument)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {

                // Errors trigger a toast only for user-initiated updates; pending web service
                // calls are cancelled first.
                if (notifyArgument.isUpdate() && notifyArgument.isErrorOccurred()) {
                    ServiceProvider.getInstance().getWebService().cancel();
                    DialogController.getInstance()
                            .showToastForString(getActivity(), notifyArgument.getErrorMessage(),
                                    Toast.LENGTH_SHORT);
                }
                // Waits until the inherited model is idle, so several partial notifications lead
                // to one rebuild and one spinner stop.
                if (!isNewsfeedPresentableModelBusy()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    reload();

                }

            }
        });
    }

    @Override
    public List<ApplicationSettingModel.NewsfeedType> getRelevantNewsFeedTypes() {
        // Limits the inherited loading to JOBS newsfeed entries.
        return Arrays.asList(ApplicationSettingModel.NewsfeedType.JOBS);
    }
}
