/*
 * Lists parking garages from the shared ParkingLotModel as cards, placed below the newsfeed views
 * supplied by the base class. Resuming the fragment or pulling to refresh calls updateModels,
 * which turns on the refresh spinner and starts updates of the parking model and the newsfeed
 * models. While the fragment is resumed it observes the parking model. update() then runs on the
 * UI thread and either shows an error toast or rebuilds the list once every model is idle.
 * Choosing a sort option in the menu reorders the model data and rebuilds the list at once. The
 * refresh on resume is held back until a location permission is granted or a permission request
 * has been answered.
 */
package vp.mocca.app.gui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfParkingGarageInformation_DTO;
import com.selnera.webservice.easywsdl.ParkingGarageInformation_DTO;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.ParkingLotCardView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ParkingLotModel;
import vp.mocca.app.model.observer.NotifyArgument;

public class ParkingLotFragment extends NewsfeedPresentableModuleFragment implements ParkingLotCardView.ParkingLotCardListener, Observer {

    /**
     * Request code passed to the permission dialog and checked again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 1; // Id to identify a location permission request for callback

    private BasicRecyclerViewAdapter mViewAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ParkingLotModel mParkingLotModel;
    /**
     * Set as soon as the location request returns, whether or not it was granted. From then on
     * onResume refreshes without checking the permission or showing the dialog again.
     */
    private boolean mRequestedPermission;
    /**
     * Set in onAttach and cleared in onDetach; newsfeed navigation is forwarded through it.
     */
    private IFragmentInteractionListener mListener;

    public ParkingLotFragment() {
        // Required empty public constructor
    }

    public static ParkingLotFragment newInstance() {
        return new ParkingLotFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared model instance from ModelManager; it holds the garage data and the current sort
        // order.
        mParkingLotModel = ModelManager.getInstance().getParkingLotModel();
        setHasOptionsMenu(true); //display action bar items --> sort options
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parking_lot, container, false);
        mRecyclerView = rootView.findViewById(R.id.fragment_parking_lot_rv);
        mRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout = rootView.findViewById(R.id.fragment_parking_lot_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always forces an update and bypasses cached data.
                updateModels(true);
            }
        });
        // The layout manager is created here so that loadAdapter can attach it to the freshly
        // inflated list.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadAdapter();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers as an observer
        mParkingLotModel.addObserver(this);

        // Update Data if there is permission to access location service
        if(mRequestedPermission || hasLocationPermission()) {
            updateModels(false);
        }
    }

    @Override
    public void onPause() {
        // The observer registered in onResume is removed here. The running web calls are then
        // cancelled, so no results arrive while the fragment is paused.
        super.onPause();
        // Unregisters as an observer
        mParkingLotModel.deleteObserver(this);

        //CoreService cancels all running async web calls
        ServiceProvider.getInstance().getWebService().cancel();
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment does not keep a reference to the activity.
        mListener = null;
    }

    /**
     * Load the recycler view adapter
     */
    private void loadAdapter() {
        // Each onCreateView creates a new adapter, so rows from an earlier view are not carried
        // over.
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    /**
     *  Reloads the adapter and updates all parking lot information
     */
    private void reload() {
        // Clearing first means every reload shows only the current model state and no duplicates.
        mViewAdapter.clear();

        // Newsfeed views are added first, so they always sit above the parking cards.
        Collection<BaseView> newsfeedViews = getNewsfeedViews();
        for(BaseView view : newsfeedViews)
            mViewAdapter.addView(view);

        ArrayOfParkingGarageInformation_DTO parkingGarageInformation = mParkingLotModel.getParkingGarageInformation();
        // A null or empty garage list produces a single info row with the localized
        // no-parking-spots text in place of the cards.
        if(parkingGarageInformation != null && parkingGarageInformation.size() > 0) {
            for (ParkingGarageInformation_DTO parkingGarageInformation_dto : parkingGarageInformation) {
                // Each card gets this fragment as its listener, so its navigation click reaches
                // onParkingLotCardNavigationClick.
                ParkingLotCardView card = new ParkingLotCardView(parkingGarageInformation_dto, getActivity(), this);
                mViewAdapter.addView(card);
            }
        } else {
            ToastInfoView view = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NOPARKINGSPOTSAVAILABLE.toString()));
            mViewAdapter.addView(view);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * {@link Fragment#onCreateOptionsMenu(Menu, MenuInflater)}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu, this adds items to the action bar if it is present.
        BrandingMenuHelper.inflate(R.menu.action_menu_parking_lot, menu, getActivity(), inflater);

        // The menu resource titles are replaced with dynamic texts from the text model, one for
        // each sort option.
        menu.findItem(R.id.action_parking_lot_sort_distanceToLot).setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PARKINGSPOTS_DISTANCETOUSER.toString()));
        menu.findItem(R.id.action_parking_lot_sort_distanceToStadium).setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PARKINGSPOTS_DISTANCETOSTADIUM.toString()));
        menu.findItem(R.id.action_parking_lot_sort_occupancy).setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PARKINGSPOTS_OCCUPANCY.toString()));
    }

    /**
     * {@link Fragment#onOptionsItemSelected(MenuItem)}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort the parking lots by the selected criterion
        switch (item.getItemId()) {
            // Each sort option sorts the model data, rebuilds the list in the new order and
            // scrolls to position 0. When newsfeed views are present, position 0 is the first
            // newsfeed view rather than the first card.
            case R.id.action_parking_lot_sort_distanceToLot:
                mParkingLotModel.sortDataBy(ParkingLotModel.SortType.DISTANCETOLOT);
                reload();
                scrollToTop();
                return true;
            case R.id.action_parking_lot_sort_distanceToStadium:
                mParkingLotModel.sortDataBy(ParkingLotModel.SortType.DISTANCETOSTADIUM);
                reload();
                scrollToTop();
                return true;
            case R.id.action_parking_lot_sort_occupancy:
                mParkingLotModel.sortDataBy(ParkingLotModel.SortType.OCCUPANCY);
                reload();
                scrollToTop();
                return true;
        }

        // Any item other than the three sort options is passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void scrollToTop() {
        // Guards against the menu being used before a view exists.
        if(mRecyclerView != null)
            mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Looking for specific request and update models
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // Only the location request code matters here. The flag is set whatever grantResults
            // contain, and the data is refreshed by the next onResume rather than here.
            mRequestedPermission = true;
        }
    }

    /*
     * Checks requested permission for location service
     * Asks the user to accept the permission if necessary
     */
    private boolean hasLocationPermission() {
        // Either coarse or fine location counts as permission. Only when both are missing does the
        // dialog ask for fine location, and false is returned so that the caller skips the update.
        if(getActivity().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && getActivity().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_LOCATION.toString(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION, this);
            return false;
        }
        return true;
    }

    /**
     * Start an update for all model data
     * @param isForced true (no data caching), otherwise false
     */
    private void updateModels(boolean isForced) {
        // The spinner is turned off later in update(), once all models are idle or an error
        // broadcast arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        mParkingLotModel.update(isForced);
        updateNewsfeedPresentableModels(isForced);
    }

    /**
     * An address such as "Main St 1" becomes "geo:0,0?q=Main%20St%201".
     */
    @Override
    public void onParkingLotCardNavigationClick(Object item, String address) {
        // The 0,0 coordinates leave the place to the q query, which is the address text appended
        // URI-encoded.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));

        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");

        // Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // If the Maps package is not installed, resolveActivity returns null and the click
            // does nothing.
            startActivity(mapIntent);
        }
        // Else: No app supports the Intent
    }

    @Override
    public void update(Observable subject, Object dataContainer) {
        // Other notification payloads are ignored, and so is any notification that arrives while
        // the fragment has no activity, because the UI work could not be posted.
        if(!(dataContainer instanceof NotifyArgument))
            return;
        if(getActivity() == null)
            return;

        final NotifyArgument notifyArgument = (NotifyArgument) dataContainer;
        // Observers may be notified from a background thread, so the view changes are posted to
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the update is started from the core CoreService and an error occurred, show message
                if (notifyArgument.isErrorOccurred() && notifyArgument.getIdentifier() == "notify_argument_broadcast") {
                    // Cancel all running workers
                    ServiceProvider.getInstance().getWebService().cancel();
                    // On an error broadcast the remaining calls are cancelled, the spinner is
                    // stopped and a toast is shown, while the list keeps its earlier content.
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);

                } else {
                    // The list is rebuilt only after the parking model and every newsfeed model
                    // report idle. Partial results are never shown, and the spinner keeps turning
                    // until the last model finishes.
                    if(!mParkingLotModel.isBusy() && !isNewsfeedPresentableModelBusy()) {
                        reload();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public void onNewsfeedFragmentInteraction(Class fragment, boolean addToBackStack) {
        // Forwards the newsfeed view's navigation request unchanged to the host activity.
        mListener.onFragmentInteraction(fragment, addToBackStack);
    }
}
