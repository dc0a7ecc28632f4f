/*
 * Shows the newsfeed views from the base fragment, followed by one card per chair-coverage area in
 * a single-column list, or an info message when there are no areas. updateModels turns on the
 * refresh indicator and asks both the chair-coverage model and the base class's newsfeed models to
 * update. The chair-coverage model notifies update on this observer, which rebuilds the list on
 * the UI thread once nothing is busy. The fragment observes only between onResume and onPause, and
 * pausing also cancels pending web requests. Tapping a card's favourite icon toggles that area in
 * the favourites and refreshes every card's icon.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfTableStatus_DTO;
import com.selnera.webservice.easywsdl.TableStatus_DTO;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.ChairCoverageCardView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ChairCoverageModel;
import vp.mocca.app.model.observer.NotifyArgument;

public class ChairCoverageFragment extends NewsfeedPresentableModuleFragment implements Observer, ChairCoverageCardView.ClickListenerFavorite {

    // Models
    private ChairCoverageModel mChairCoverageModel;

    // Listeners
    private IFragmentInteractionListener mListener;

    // Layout
    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    private GridLayoutManager mGridLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static ChairCoverageFragment newInstance() {
        return new ChairCoverageFragment();
    }

    //#############################################################################################
    // Android Lifecycle Methods
    //#############################################################################################


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChairCoverageModel = ModelManager.getInstance().getChairCoverageModel();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chaircoverage, container, false);

        mRecyclerView = view.findViewById(R.id.fragment_chaircoverage_rv);
        mRecyclerView.setHasFixedSize(true);
        // A pool size of 0 for the card view type means scrapped card holders are thrown away, not
        // reused for other positions.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(BaseView.ViewType.ChairCoverageCardViewType.ordinal(), 0);

        mSwipeRefreshLayout = view.findViewById(R.id.fragment_chaircoverage_srl);
        // Unlike the bonus fragment, swiping stays enabled here and forces a full reload.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });

        // Two spans are declared, but the span lookup set in loadAdapter gives every item both
        // spans.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        loadAdapter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mChairCoverageModel.addObserver(this);
        // Every resume forces a reload, so cached chair-coverage data are never shown without a
        // fresh request.
        updateModels(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        mChairCoverageModel.deleteObserver(this);
        // Pending web requests are cancelled so that no reply arrives while the fragment is not
        // observing.
        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; otherwise attaching fails at once.
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //#############################################################################################
    // Layout Methods
    //#############################################################################################

    private void loadAdapter() {
        // A new, empty adapter is created each time the view is created; reload fills it once the
        // models are idle.
        mViewAdapter = new BasicRecyclerViewAdapter();

        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item takes all spans, so with 2 spans the grid shows one item per row.
                return mGridLayoutManager.getSpanCount();
            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    //#############################################################################################
    // Menu Methods
    //#############################################################################################

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
        MenuItem actionUpdate = menu.findItem(R.id.action_update);
        actionUpdate.setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_update) {
            // The menu refresh forces a reload, just like a swipe.
            updateModels(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //#############################################################################################
    // Observer Methods
    //#############################################################################################

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyArgument)) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument) arg;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // error occurred during chair coverage model update
                if (notifyArgument.isErrorOccurred() && notifyArgument.getIdentifier() == "notify_argument_broadcast") {
                    ServiceProvider.getInstance().getWebService().cancel();
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                }
                // successfully updated chair coverage model
                else {
                    // The list is rebuilt only once both the chair-coverage model and the newsfeed
                    // models report idle, so the indicator keeps spinning until the last pending
                    // request finishes.
                    if (!mChairCoverageModel.isBusy() && !isNewsfeedPresentableModelBusy()) {
                        reload();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    //#############################################################################################
    // Helper Methods
    //#############################################################################################

    private void updateModels(boolean forceReload) {
        mSwipeRefreshLayout.setRefreshing(true);
        // Both updates are started without checking whether they issue a request; the indicator is
        // stopped only in update.
        mChairCoverageModel.update(forceReload);

        updateNewsfeedPresentableModels(forceReload);
    }

    private void reload() {
        // clear view adapter
        mViewAdapter.clear();

        // add newsfeed views
        for (BaseView newsfeedView : getNewsfeedViews()) {
            mViewAdapter.addView(newsfeedView);
        }

        // add chair coverage views
        ArrayOfTableStatus_DTO chairCoverageAreas = mChairCoverageModel.getChairCoverageArray();
        // A null or empty area list shows a single info view with the dynamic "no areas found"
        // text instead of cards.
        if (chairCoverageAreas != null && chairCoverageAreas.size() > 0) {
            for (TableStatus_DTO chairCoverageArea : chairCoverageAreas) {
                // Each card reports favourite taps back to this fragment through
                // onFavoriteAreaCardViewClick.
                ChairCoverageCardView chairCoverageCardView = new ChairCoverageCardView(chairCoverageArea, this, null, getActivity());
                mViewAdapter.addView(chairCoverageCardView);
            }
        }
        // no chair coverage items found
        else {
            ToastInfoView noChairCoverageAreasFoundInfoView = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_CHAIRCOVERAGE_NOAREASFOUND.toString()));
            mViewAdapter.addView(noChairCoverageAreasFoundInfoView);
        }
    }

    /**
     * The current state is read from local storage and flipped through the model; for example, an
     * area already stored as favourite is removed.
     */
    @Override
    public void onFavoriteAreaCardViewClick(Object sender, int areaId) {
        // add to favorites
        if (!ServiceProvider.getInstance().getLocalStorageService().isFavoriteArea(areaId)) {
            mChairCoverageModel.addFavoriteArea(areaId);
        }
        // remove from favorites
        else {
            mChairCoverageModel.removeFavoriteArea(areaId);
        }

        if (mViewAdapter != null) {
            // Every card in the adapter refreshes its icon, not only the one tapped, by fetching
            // all items of the card view type.
            List<BaseView> baseViews = mViewAdapter.getItems(BaseView.ViewType.ChairCoverageCardViewType.ordinal());
            if (baseViews != null) {
                for (BaseView baseView : baseViews) {
                    if (baseView instanceof ChairCoverageCardView) {
                        ChairCoverageCardView chairCoverageCardView = (ChairCoverageCardView) baseView;
                        chairCoverageCardView.setFavoriteIcon();
                    }
                }
            }
        }
    }

    @Override
    public void onNewsfeedFragmentInteraction(Class callingFragment, boolean result) {
        // mListener is set in onAttach and cleared in onDetach; the interaction is passed
        // unchanged to the host.
        mListener.onFragmentInteraction(callingFragment, result);
    }
}
