/*
 * Shows the restaurants known to the settings model and reports the one chosen to the host
 * activity. When the fragment resumes it registers as an observer and, after location permission
 * is held or has been asked for once, calls updateModels, which shows a waiting dialog and asks
 * SettingsModel to update. The "identifier_update_restaurant" notification closes the dialog and
 * either shows an error toast or makes reload() rebuild the list. With exactly one restaurant,
 * reload selects it and reports it at once; otherwise it marks the restaurant whose id matches the
 * id in local storage. Both the refresh menu item and the swipe gesture force a new update.
 */
package vp.mocca.app.gui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.responses.Restaurant;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.RestaurantView;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * A simple Fragment subclass.
 * Use the RestaurantsFragment.newInstance factory method to
 * create an instance of this fragment.
 */
public class RestaurantsFragment extends Fragment implements Observer, RestaurantView.ClickListener {

    /**
     * Bundle keys under which newInstance stores its two string arguments for onCreate to read.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //region member variables
    private static final int REQUEST_PERMISSION_LOCATION = 1;

    // ui
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Lists one RestaurantView per restaurant through mViewAdapter.
     */
    private RecyclerView mRecyclerView;

    // basic
    private IFragmentInteractionListener mListener;
    /**
     * Receives the chosen restaurant; onAttach guarantees it is set while the fragment is
     * attached.
     */
    private RestaurantsFragmentListener mRestaurantsFragmentListener;
    private BasicRecyclerViewAdapter mViewAdapter;

    // models
    private SettingsModel mSettingsModel;

    // permission
    private boolean mRequestedPermission;

    // not used
    private String mParam1;
    private String mParam2;
    //endregion

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RestaurantsFragment.
     */
    public static RestaurantsFragment newInstance(String param1, String param2) {
        // The arguments go into a Bundle so the framework can restore them when it re-creates the
        // fragment.
        RestaurantsFragment fragment = new RestaurantsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public RestaurantsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // models
        mSettingsModel = ModelManager.getInstance().getSettingsModel();

        // Without this call onCreateOptionsMenu is never invoked and the refresh item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.

        // menu and inflater
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);

        // get item
        MenuItem singInItem = menu.findItem(R.id.action_update);

        // now change title
        TextModel textModel = ModelManager.getInstance().getTextModel();
        // The menu title is taken from the text model's dynamic texts instead of the layout
        // resource.
        String title = textModel.getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString());
        singInItem.setTitle(title);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_update) {
            // The action item and the swipe gesture share the same forced update path.
            updateModels(true);

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_restaurants, container, false);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.fragment_restaurants_rv);
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.fragment_restaurants_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });

        // setup recycler view
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        // load adapter with empty data
        loadRestaurantsAdapter();

        // The list stays empty here; it is filled on the first successful update after onResume.
        return view;
    }

    /**
     * requestOccurred stays false when the model starts no request or when update throws. In both
     * cases the waiting dialog is closed right away, because no notification will arrive to close
     * it.
     */
    private void updateModels(boolean forceReload) {
        boolean requestOccurred = false;

        try {
            // Dialog
            DialogController.getInstance().showWaitingDialog(getActivity());
            mSwipeRefreshLayout.setRefreshing(false);

            // update models
            requestOccurred |= mSettingsModel.update(forceReload, true);

        } catch (Exception e) {

            // log error
            ServiceProvider.getInstance().getLoggerService().logError("Exception while updating settings model", e.getMessage());
        }

        if (!requestOccurred) {
            // close dialog
            DialogController.getInstance().closeDialog();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private boolean hasLocationPermission() {

        // Either the coarse or the fine permission is enough. For example, coarse granted and fine
        // denied still counts as permitted.
        if (getActivity().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || getActivity().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // request permission
        DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_LOCATION.toString(), new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_PERMISSION_LOCATION, this);

        // no permission
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        mSettingsModel.addObserver(this);

        // After the permission dialog has produced any result, updates run on every later resume
        // whether or not the permission was granted. Before that, a missing permission shows the
        // dialog and skips the update.
        if (mRequestedPermission || hasLocationPermission()) {
            updateModels(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is removed and any web service calls still running are cancelled, so no
        // dialog or list update happens while the fragment is paused.
        mSettingsModel.deleteObserver(this);

        // cancel
        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Marks that the user has answered the dialog. The returned grantResults are not checked.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            mRequestedPermission = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host has to implement both listener interfaces, or attaching throws with a message
        // naming the missing one.
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }

        if (context instanceof RestaurantsFragmentListener) {
            mRestaurantsFragmentListener = (RestaurantsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement RestaurantsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mRestaurantsFragmentListener = null;
    }

    private void loadRestaurantsAdapter() {
        // A new adapter is created for each created view, so reload() always works on the adapter
        // the current RecyclerView displays.
        mViewAdapter = new BasicRecyclerViewAdapter();

        // initialize
        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public void update(Observable o, Object arg) {

        // Only NotifyArgument payloads carry an identifier and error state, so anything else is
        // ignored.
        if (!(arg instanceof NotifyArgument)) {
            return;
        }
        // A detached fragment has no activity for runOnUiThread or dialogs, so the notification is
        // dropped.
        if (getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument)arg;
        final String identifier = notifyArgument.getIdentifier();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // broadcast
                if (identifier == "notify_argument_broadcast") {
                    // A broadcast notification closes the dialog and shows a toast only when it
                    // reports an error; otherwise it changes nothing.
                    if (notifyArgument.isErrorOccurred()) {
                        // update ui
                        DialogController.getInstance().closeDialog();

                        // error message
                        String errorMessage = notifyArgument.getErrorMessage();
                        DialogController.getInstance().showToastForString(getActivity(), errorMessage, Toast.LENGTH_SHORT);
                    }
                }

                if (identifier == "identifier_update_restaurant") {
                    if (notifyArgument.isErrorOccurred()) {
                        // update ui
                        DialogController.getInstance().closeDialog();

                        // error message
                        String errorMessage = notifyArgument.getErrorMessage();
                        DialogController.getInstance().showToastForString(getActivity(), errorMessage, Toast.LENGTH_SHORT);

                    } else {
                        // restaurant has been updated
                        DialogController.getInstance().closeDialog();

                        // The dialog closes before reload() rebuilds the list from the model's
                        // current restaurants.
                        reload();
                    }
                }
            }
        });
    }

    private void reload() {

        // If the model returns null, the adapter is still cleared and the list stays empty; an
        // empty list gives the same result.
        List<Restaurant> restaurants = mSettingsModel.getRestaurants();

        // clear
        mViewAdapter.clear();

        // create views
        if (restaurants != null) {
            // With a single restaurant there is nothing to choose, so observing stops before the
            // click is simulated. Later restaurant updates then no longer rebuild the list until
            // the next onResume registers the observer again.
            if (restaurants.size() == 1) {
                // stop observing updates
                mSettingsModel.deleteObserver(this);

                // get only restaurant
                Restaurant restaurant = restaurants.get(0);

                // create view
                RestaurantView restaurantView = new RestaurantView(restaurant, true, this, getActivity());
                // The view is created already selected and added before the click is forwarded, so
                // it is shown even after the host reacts.
                mViewAdapter.addView(restaurantView);

                // click
                onRestaurantClicked(restaurantView);
            } else {
                for (Restaurant restaurant : restaurants) {
                    // A restaurant is marked when its id, turned into a string, equals the id kept
                    // in local storage. For example, id 7 becomes "7", compareTo returns 0 against
                    // a stored "7", and isSelected is true.
                    boolean isSelected = ((restaurant.getRestaurantId().toString()).compareTo(ServiceProvider.getInstance().getLocalStorageService().getRestaurantId()) == 0);

                    RestaurantView restaurantView = new RestaurantView(restaurant, isSelected, this, getActivity());
                    mViewAdapter.addView(restaurantView);
                }
            }
        }
    }

    @Override
    public void onRestaurantClicked(Object sender) {
        // Clicks are expected from a RestaurantView. Anything else, or a view without a
        // restaurant, is only logged as a warning and nothing is reported.
        if (sender instanceof RestaurantView) {

            // get restaurant
            Restaurant restaurant = ((RestaurantView) sender).getRestaurant();

            if (restaurant != null) {
                // tell the activity about the selected restaurant
                if (mRestaurantsFragmentListener != null) {
                    // Forwarded only while attached, because onDetach clears the listener.
                    mRestaurantsFragmentListener.onRestaurantClicked(restaurant);
                }
            } else {
                ServiceProvider.getInstance().getLoggerService().logWarn("Sender doesn't hold a Restaurant instance.");
            }
        } else {
            ServiceProvider.getInstance().getLoggerService().logWarn("Sender is no instance of RestaurantView.");
        }

    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface RestaurantsFragmentListener {

        /**
         * Is called when a restaurant is clicked.
         * @param restaurant the clicked restaurant
         */
        void onRestaurantClicked(Restaurant restaurant);
    }
}
