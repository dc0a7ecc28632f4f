/*
 * Shows the news feed in a RecyclerView on a two-span grid, with pull-to-refresh and an update
 * menu action. Refreshes start model updates through the base class. That class registers this
 * fragment as an observer of the models between onResume and onPause. Each notification is handled
 * on the UI thread. An update error shows a toast. Once no model is busy, the spinner stops and
 * reload() refills the adapter from getNewsfeedViews(). A span lookup lets card views take one or
 * two columns, while all other views fill the row.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Module_DTO;
import com.selnera.webservice.util.AppModule;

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
import vp.mocca.app.model.ApplicationSettingModel.NewsfeedType;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.MenuHelper;
import vp.mocca.app.util.MenuInfo;

/**
 * The Fragment for showing the News
 *
 */
public class NewsFragment extends NewsfeedPresentableModuleFragment implements Observer {

    /**
     * Created once in loadAdapter; reload() only clears and refills it.
     */
    private BasicRecyclerViewAdapter mViewAdapter;

    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Host activity callback, set in onAttach and cleared in onDetach, so
     * onNewsfeedFragmentInteraction must not run after detach.
     */
    private IFragmentInteractionListener mListener;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called and the update action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_news_rv);
        mRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_news_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh asks the models for a full update rather than the lighter one
                // done on resume.
                updateModels(true);
            }
        });
        // Two spans, so a view with span size 1 takes half a row and one with span size 2 takes
        // the full row.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // loadAdapter uses both mRecyclerView and mGridLayoutManager, so it must run after both
        // are assigned.
        loadAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume registers the observers first, so notifications caused by this update
        // reach update().
        updateModels(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            // The host must implement this interface; the base class's onAttach, called just
            // before, also requires NewsFeedListener.
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void updateModels(boolean updateAll) {
        // The spinner stays on until update() sees that no newsfeed model is busy.
        mSwipeRefreshLayout.setRefreshing(true);
        updateNewsfeedPresentableModels(updateAll);
    }

    private void loadAdapter() {
        mViewAdapter = new BasicRecyclerViewAdapter();
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Relies on getItemViewType returning the ordinal of a BaseView.ViewType; any
                // other value would throw here.
                BaseView.ViewType viewType = BaseView.ViewType.values()[mViewAdapter.getItemViewType(position)];
                if (viewType == BaseView.ViewType.NewsFeedCardViewType) {
                    // With two-column cards and three news items this returns 1, so cards sit two
                    // per row; header and footer fall through to the full span count of 2.
                    Integer spanSize = getNewsfeedCardViewTypePresentableSpanSize();
                    if (spanSize != null) {
                        return spanSize;
                    }
                }
                return mGridLayoutManager.getSpanCount();

            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    private void reload() {
        try {
            // The previous views are dropped first so repeated reloads do not stack duplicates.
            mViewAdapter.clear();
            List<BaseView> views = getNewsfeedViews();
            if (views.size() > 0) {
                for (BaseView view : views) {
                    mViewAdapter.addView(view);
                }
            } else {
                // An empty list means no header, footer or items came back, so a single info view
                // with the no-data text is shown instead.
                BaseView view = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NODATA.toString()));
                mViewAdapter.addView(view);
            }
        } catch (Exception e) {
            // On failure only the message is logged; the adapter keeps whatever views were added
            // before the exception.
            ServiceProvider.getInstance().getLoggerService().logError("Error reloading news fragment", e.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
        MenuItem item = menu.findItem(R.id.action_update);
        // The title comes from the dynamic text model so it follows the current localized texts.
        item.setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_update) {
            // The menu action forces a full update, the same as a swipe refresh.
            updateModels(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Ignores notifications that do not carry a NotifyArgument.
        if (!(o instanceof NotifyArgument)) {
            return;
        }
        // After detach there is no activity to run UI work on, so the notification is dropped.
        if (getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = ((NotifyArgument) o);

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // On an update error the pending web service work is cancelled before the message
                // is shown.
                if (notifyArgument.isUpdate() && notifyArgument.isErrorOccurred()) {
                    ServiceProvider.getInstance().getWebService().cancel();
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                }
                // While either model is still busy, the spinner stays on and the list is not
                // rebuilt, so the reload waits for the last model to finish.
                if (!isNewsfeedPresentableModelBusy()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    reload();
                }
            }
        });
    }

    @Override
    public List<NewsfeedType> getRelevantNewsFeedTypes() {
        MenuInfo menuInfo = ModelManager.getInstance().getSettingsModel().getCurrentSelectedMenuItem();
        if (menuInfo != null) {
            Module_DTO module = menuInfo.getModule();
            // A custom link module with no linked content gets no news types, so its feed has no
            // typed items.
            if (AppModule.MODULE_CUSTOMLINK.toString().equals(module.Name) && !MenuHelper.getInstance().hasLinkedContent(module)) {
                return Arrays.asList(new NewsfeedType[]{});
            }
        }

        // Every other case, including no selected menu item, shows only NEWS items.
        return Arrays.asList(NewsfeedType.NEWS);
    }

    @Override
    public void onNewsfeedFragmentInteraction(Class clazz, boolean addToBackStack) {
        // Forwards navigation requests from news web views to the host activity.
        mListener.onFragmentInteraction(clazz, addToBackStack);
    }
}
