/*
 * Shows the login choice screen and builds it only after a chain of model requests has finished,
 * each step started by the notification from the one before. On resume it subscribes to the
 * settings and application-setting models and asks settings to update. The restaurant-update
 * notification then either stores the first restaurant as a default or starts the chain: login
 * options, then password hash version, then selection method, then selection config. The last step
 * rebuilds the list with one LoginSelectionView. Clicks from that view go to the hosting context,
 * which must implement LoginSelectionListener, and a restaurant pick goes back through
 * updateRestaurant.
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
import android.widget.FrameLayout;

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
import vp.mocca.app.gui.views.LoginSelectionView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.KeyboardHelper;

public class LoginSelectionFragment extends FullScreenFragment implements Observer, LoginSelectionView.LoginSelectionViewClickListener {
    /**
     * Host set in onAttach and cleared in onDetach, so the click handlers below check it for null
     * before forwarding.
     */
    private LoginSelectionListener mListener;
    private SettingsModel mSettingsModel;
    private ApplicationSettingModel mApplicationSettingsModel;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BasicRecyclerViewAdapter mViewAdapter;
    private TextModel mTextModel;
    private PersonalDataModel mPersonalDataModel;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public LoginSelectionFragment() { }

    public static LoginSelectionFragment newInstance() {
        LoginSelectionFragment fragment = new LoginSelectionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Models come from the ModelManager singleton in onCreate so they exist before onResume
        // registers this fragment as their observer.
        mSettingsModel = ModelManager.getInstance().getSettingsModel();
        // Without this, onCreateOptionsMenu is never called and the refresh action does not
        // appear.
        setHasOptionsMenu(true);
        mTextModel = ModelManager.getInstance().getTextModel();
        mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_login_selection, container, false);

        mRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.fragment_login_selection_rv);
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.fragment_login_selection_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });
        // The swipe gesture is switched off, so the spinner is only ever driven from code through
        // setRefreshing; the listener above only fires if swiping is enabled again.
        mSwipeRefreshLayout.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // disable the keyboard for the first layer
        FrameLayout mainLayout = (FrameLayout) fragmentView.findViewById(R.id.fragment_login_selection_fl);
        KeyboardHelper.setHideKeyboardOnTouch(getContext(), mainLayout);

        // The adapter starts empty and is filled only by reload at the end of the notification
        // chain.
        loadAdapter();

        return fragmentView;
    }

    private void loadAdapter() {
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
        MenuItem actionUpdate = menu.findItem(R.id.action_update);

        // The refresh action's title comes from dynamic text under the accessibility refresh key
        // rather than a fixed resource.
        actionUpdate.setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumes the refresh action and forces an update; all other items go to the default
        // handling.
        if (id == R.id.action_update) {
            updateModels(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateModels(boolean forceUpdate) {
        // In this class only reload turns the spinner off, so it stays visible until the chain
        // reaches the selection config step.
        mSwipeRefreshLayout.setRefreshing(true);
        mSettingsModel.update(forceUpdate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with disableFullScreen in onStop.
        enableFullScreen();
        // Observers are registered before updateModels so the first notification from the update
        // is not missed.
        mApplicationSettingsModel.addObserver(this);
        mSettingsModel.addObserver(this);
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so no notifications are handled while the fragment is paused.
        mApplicationSettingsModel.deleteObserver(this);
        mSettingsModel.deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Notifications without a NotifyArgument are ignored, and so are those arriving once the
        // fragment has no activity.
        if(!(arg instanceof NotifyArgument)) return;
        if(getActivity() == null) return;
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        // Handling is posted to the UI thread because it changes the spinner and the adapter.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifyArgument.getIdentifier().equalsIgnoreCase("identifier_update_restaurant")) {
                    List<Restaurant> restaurants = mSettingsModel.getRestaurants();
                    String currentRestaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();

                    // use the first restaurant if the user has not select one yet
                    if(restaurants != null && !restaurants.isEmpty() && ( currentRestaurantId == null || currentRestaurantId.isEmpty()) ){
                        // With no stored id and restaurants [A, B], A is stored and its settings
                        // are requested.
                        Restaurant defaultRestaurant = restaurants.get(0);
                        updateRestaurant(defaultRestaurant);
                    } else{
                        // Reached when the list is null or empty, or an id is already stored; the
                        // chain then moves on to login options.
                        mApplicationSettingsModel.requestLoginOptions(false);
                    }
                }

                // Each identifier starts the next request, giving the order: login options, hash
                // version, selection method, selection config, then reload. The checks are
                // independent ifs, so the same notification is tested against every identifier.
                if (notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_app_login_options")) {
                    mApplicationSettingsModel.requestUserPasswordHashVersion(false);
                }
                if (notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_user_password_hash_version")) {
                    mApplicationSettingsModel.requestRestaurantSelectionmethod(false);
                }
                if (notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_restaurant_selection_method")) {
                    mApplicationSettingsModel.requestRestaurantSelectionConfig(false);
                }
                if (notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_restaurant_selection_config")) {
                    reload();
                }
            }
        });

    }

    /**
     * Save the restaurant information to local storage and update the settings.
     */
    private void updateRestaurant(Restaurant restaurant){
        // Does nothing if any of these is null, for example when the view has not been created
        // yet.
        if(restaurant != null && mSettingsModel != null && mSwipeRefreshLayout != null){
            // The id is stored as a string, and the settings are then told to update for the new
            // restaurant.
            ServiceProvider.getInstance().getLocalStorageService().setRestaurantId(restaurant.getRestaurantId().toString());
            mSettingsModel.tryUpdateRestaurantSettings(true);
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void reload() {
        // Clearing first keeps at most one LoginSelectionView in the adapter across repeated
        // reloads.
        mSwipeRefreshLayout.setRefreshing(false);
        mViewAdapter.clear();

        List<String> loginOptions = mApplicationSettingsModel.getLoginOptions();
        // This fragment is passed as the view's click listener, which routes its callbacks to the
        // methods below.
        LoginSelectionView loginSelectionView = new LoginSelectionView(mSettingsModel.getRestaurants(),
                mSettingsModel.getCurrentRestaurant(),
                loginOptions, mPersonalDataModel.getPersonInformation(),
                mApplicationSettingsModel.getRestaurantSelectionMethod(),
                this ,getActivity());
        mViewAdapter.addView(loginSelectionView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof LoginSelectionListener) {
            mListener = (LoginSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LoginSelectionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the detached activity is no longer held.
        mListener = null;
    }

    @Override
    public void onStop() {
        // Full screen is turned off before super.onStop, undoing what onResume turned on.
        disableFullScreen();
        super.onStop();
    }

    /**
     * Implemented by the host activity to receive the user's choice on this screen.
     */
    public interface LoginSelectionListener {
        void onLoginClicked();

        void onLoginAsGuestClicked();

        void onRegisterClicked();
    }

    @Override
    public void onLoginClicked(Object sender) {
        if(mListener != null){
            mListener.onLoginClicked();
        }
    }

    @Override
    public void onRegisterClicked(Object sender) {
        if(mListener != null){
            mListener.onRegisterClicked();
        }
    }

    @Override
    public void onLoginAsGuestClicked(Object sender) {
        if(mListener != null){
            mListener.onLoginAsGuestClicked();
        }
    }

    @Override
    public void onRestaurantSelected(Restaurant restaurant) {
        // A restaurant picked in the view is stored and applied the same way as the automatic
        // default.
        updateRestaurant(restaurant);
    }
}
