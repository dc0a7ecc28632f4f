/*
 * Runs the settings screen: it shows setting groups from the shared settings model and turns their
 * clicks into navigation, stored toggles and server updates. On every resume or pull-to-refresh,
 * updateModels starts a personal-data fetch. Each later fetch is then started by update() when the
 * notification identifier of the step before it arrives, and the last one brings newsfeed models
 * that trigger reload(), which rebuilds the list. mForceReload carries one refresh's force flag
 * through every step of that chain, and mShowPermissionError defers a permission-denial dialog
 * until the next rebuild. Observers and the click listener are attached only between onResume and
 * onPause, so notifications arriving outside that window are never seen.
 */
package vp.mocca.app.gui.fragments;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.ble.IBleService;
import com.selnera.core.interfaces.localstorage.CreatePersonReason;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.activities.WizardActivity;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.itemdecorators.RecyclerViewDividerItemDecorator;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.SettingsView;
import vp.mocca.app.model.AllergenModel;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.model.LoginModel;
import vp.mocca.app.model.NutrientModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.model.settings.Setting;
import vp.mocca.app.util.ConnectivityHelper;
import vp.mocca.app.util.DateHelper;
import vp.mocca.app.util.DeviceHelper;

/**
 * Acts as the settings model's click listener and as an Observer of several models. The
 * unqualified calls to getNewsfeedViews, isNewsfeedPresentableModelBusy and
 * updateNewsfeedPresentableModels are inherited from NewsfeedPresentableModuleFragment, which
 * supplies the newsfeed header views and their loading state.
 */
public class SettingsFragment extends NewsfeedPresentableModuleFragment
        implements SettingsModel.ClickListener, Observer {

    /**
     * Request code for the system prompt that switches Bluetooth on, started by enableBluetooth.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Request code for opening the system location settings from the background-BLE toggle when
     * location services are off.
     */
    private static final int REQUEST_ENABLE_LOCATION = 2;
    /**
     * Permission request codes are told apart in onRequestPermissionsResult, so each value must
     * stay distinct from the others.
     */
    private static final int PERMISSIONS_REQUEST_FINE_LOCATION = 22;
    private static final int PERMISSIONS_REQUEST_BLUETOOTH = 23;
    private static final int PERMISSIONS_REQUEST_ENABLE_BLUETOOTH = 24;

    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    /**
     * Set only by updateModels and read by every chained application-setting request in update(),
     * so all steps of one refresh share the same forced or cached mode.
     */
    private boolean mForceReload;

    private SettingsModel mSettingsModel;
    private LoginModel mLoginModel;
    private BonusModel mBonusModel;
    private ApplicationSettingModel mApplicationSettingModel;

    private PersonalDataModel mPersonalDataModel;
    private TermsModel mTermsModel;
    private AllergenModel mAllergenModel;
    private TextModel mTextModel;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private IFragmentInteractionListener mListener;
    /**
     * Set when a permission request is refused and consumed at the end of reload(), so the error
     * dialog is shown after the list is rebuilt rather than straight from the permission callback.
     */
    private boolean mShowPermissionError;

    /**
     * Both parameters are ignored; the fragment carries no arguments and reads all of its data
     * from the shared models.
     */
    public static SettingsFragment newInstance(String param1, String param2) { return new SettingsFragment(); }

    public SettingsFragment() { }

    // region Fragment overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Models are taken once per fragment instance from the ModelManager singleton; observers
        // are only attached later, in onResume.
        super.onCreate(savedInstanceState);

        // Get the models
        mSettingsModel = ModelManager.getInstance().getSettingsModel();
        mLoginModel = ModelManager.getInstance().getLoginModel();

        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mTermsModel = ModelManager.getInstance().getTermsModel();
        mAllergenModel = ModelManager.getInstance().getAllergenModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        mBonusModel = ModelManager.getInstance().getBonusModel();

        // Starts with no pending permission error, so a new instance never shows a leftover
        // dialog.
        mShowPermissionError = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Init recycler view
        mRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.fragment_settings_rv);
        // Rows keep a fixed size, so adding views through the adapter does not make the
        // RecyclerView measure itself again.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Init swipe refresher
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.fragment_settings_slr);
        // A pull gesture forces a server reload, unlike the cached mode used after saving
        // allergens.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });
        // The adapter starts empty; it is filled only by reload(), once the update chain has
        // finished.
        loadSettingsAdapter();
        return fragmentView;
    }

    @Override
    public void onResume() {
        // Registration here is mirrored exactly in onPause; adding a model on one side without the
        // other would either miss notifications or leave this fragment subscribed after it is
        // hidden.
        super.onResume();

        // Add listener
        mSettingsModel.addClickListener(this);
        mSettingsModel.addObserver(this);
        mLoginModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        mPersonalDataModel.addObserver(this);
        mTermsModel.addObserver(this);
        mAllergenModel.addObserver(this);
        mBonusModel.addObserver(this);

        // Clears the merge flag that onAdditionalCardSettingViewClicked sets before leaving for
        // the login wizard, so returning to this screen does not keep it set.
        mLoginModel.resetMergeAccountsFlag();

        // Every resume forces a full reload, even when the data was fetched moments earlier.
        updateModels(true);
    }

    /**
     * Shows the refresh spinner and starts the personal-data update, whose
     * identifier_get_person_data notification drives the rest of the chain in update(). The
     * allergen request always uses cached mode, whatever forceReload is. The spinner is stopped
     * only on a person-data error or once the newsfeed models finish at the end of the chain.
     */
    private void updateModels(boolean forceReload) {
        mForceReload = forceReload;
        mSwipeRefreshLayout.setRefreshing(true);
        mPersonalDataModel.update(mForceReload);
        mAllergenModel.requestGetAllAllergens(false);
    }

    /**
     * Once observers are removed, notifications for requests still in flight are no longer
     * received, so a chain interrupted here continues only when the next onResume calls
     * updateModels again.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Remove listener
        mSettingsModel.removeClickListener(this);
        mSettingsModel.deleteObserver(this);
        mLoginModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        mPersonalDataModel.deleteObserver(this);
        mTermsModel.deleteObserver(this);
        mAllergenModel.deleteObserver(this);
        mBonusModel.deleteObserver(this);
    }

    /**
     * The host must implement IFragmentInteractionListener; any other context fails attachment
     * with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener lets the null checks in the click handlers skip navigation after
        // detach.
        mListener = null;
    }
    // endregion

    // region Load adapter
    private void loadSettingsAdapter() {
        // Called once per view creation; every call adds another divider decoration to the
        // RecyclerView it gets.
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecorator(getActivity(), R.drawable.custom_recycler_view_divider));
        mRecyclerView.setAdapter(mViewAdapter);
    }

    /**
     * Rebuilds the whole list from scratch: first the newsfeed header views, then the charging,
     * card, account, health and more groups, in that fixed order. A group whose settings list is
     * null or empty is left out.
     */
    private void reload() {
        mViewAdapter.clear();

        for (BaseView newsfeedHeader : getNewsfeedViews()) {
            mViewAdapter.addView(newsfeedHeader);
        }

        // Add charging settings if any
        List<Setting> chargingSettings = mSettingsModel.getSettingsForGroup(mSettingsModel.getChargingSettingsGroup());
        // Groups are added only when they hold at least one setting, so a group with no settings
        // gets no title-only section.
        if (chargingSettings != null && chargingSettings.size() > 0) {
            SettingsView chargingSettingsView = new SettingsView(getActivity(), mTextModel);
            chargingSettingsView.setSettingsTitle(mSettingsModel.getChargingSettingsGroup());
            chargingSettingsView.setSettings(chargingSettings);
            mViewAdapter.addView(chargingSettingsView);
        }

        // Add card settings if any
        List<Setting> cardSettings = mSettingsModel.getSettingsForGroup(mSettingsModel.getCardSettingGroup());
        if (cardSettings != null && cardSettings.size() > 0) {
            SettingsView cardSettingsView = new SettingsView(getActivity(), mTextModel);
            cardSettingsView.setSettingsTitle(mSettingsModel.getCardSettingGroup());
            cardSettingsView.setSettings(mSettingsModel.getSettingsForGroup(mSettingsModel.getCardSettingGroup()));
            mViewAdapter.addView(cardSettingsView);
        }

        // Add account settings if any
        List<Setting> accountSettings = mSettingsModel.getSettingsForGroup(mSettingsModel.getAccountSettingGroup());
        if (accountSettings != null && accountSettings.size() > 0) {
            SettingsView accountSettingsView = new SettingsView(getActivity(), mTextModel);
            accountSettingsView.setSettingsTitle(mSettingsModel.getAccountSettingGroup());
            accountSettingsView.setSettings(mSettingsModel.getSettingsForGroup(mSettingsModel.getAccountSettingGroup()));
            mViewAdapter.addView(accountSettingsView);
        }

        // Add health settings if any
        List<Setting> healthSettings = mSettingsModel.getSettingsForGroup(mSettingsModel.getHealthSettingGroup());
        if (healthSettings != null && healthSettings.size() > 0) {
            SettingsView healthSettingsView = new SettingsView(getActivity(), mTextModel);
            healthSettingsView.setSettingsTitle(mSettingsModel.getHealthSettingGroup());
            healthSettingsView.setSettings(mSettingsModel.getSettingsForGroup(mSettingsModel.getHealthSettingGroup()));
            // The health group is shown whole only when a nutrient model exists and its feature is
            // active. Failing that, if allergen information is to be shown, it is filtered down to
            // the single entry whose title equals the dynamic allergen title text. Otherwise the
            // group is left out altogether.
            NutrientModel nutrientModel = ModelManager.getInstance().getNutritionModel();
            if (nutrientModel != null && nutrientModel.isNutrientFeatureActive()) {
                //Add whole health setting view
                mViewAdapter.addView(healthSettingsView);
            } else if (mApplicationSettingModel.getAllergenInformationToShow()) {
                //Add only allergen entry
                String settingsAllergenTitle = mTextModel.getDynamicText(TextKeys.SETTINGS_ALLERGENTITLE.toString());
                healthSettingsView.applyFilter(settingsAllergenTitle, true);
                mViewAdapter.addView(healthSettingsView);
            }
        }

        // Add more settings if any
        List<Setting> moreSettings = mSettingsModel.getSettingsForGroup(mSettingsModel.getMoreSettingGroup());
        if (moreSettings != null && moreSettings.size() > 0) {
            SettingsView moreSettingsView = new SettingsView(getActivity(), mTextModel);
            moreSettingsView.setSettingsTitle(mSettingsModel.getMoreSettingGroup());
            moreSettingsView.setSettings(mSettingsModel.getSettingsForGroup(mSettingsModel.getMoreSettingGroup()));
            mViewAdapter.addView(moreSettingsView);
        }

        // The flag is cleared before the dialog is shown, so the next rebuild does not show the
        // same error again.
        if (mShowPermissionError) {
            mShowPermissionError = false;
            showPermissionError();
        }
    }
    // endregion

    // region ClickListener
    // Show the restaurant fragment
    @Override
    public void onRestaurantSettingViewClicked(Object origin, PersonInformation_DTO personInformation) {
        if (mListener != null) {
            if (personInformation != null && personInformation.IsIdentityProviderRegistered) {
                DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_LOGOUTLOSEDISCOUNTINFO.toString()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mListener.onFragmentInteraction(RestaurantsFragment.class);
                        }
                        dialog.dismiss();
                    }
                }, getActivity());
            } else {
                mListener.onFragmentInteraction(RestaurantsFragment.class);
            }
        }
    }

    // Show the account fragment
    @Override
    public void onAccountSettingViewClicked(Object origin, Setting setting) {

        // The click is logged before the host listener check, so it is recorded even when no
        // navigation follows.
        ServiceProvider.getInstance().getLoggerService().logDebug("Standard account clicked");

        if (mListener != null) {
            mListener.onFragmentInteraction(AccountFragment.class);
        }
    }

    @Override
    public void onIdProviderAccountSettingViewClicked(Object origin, PersonInformation_DTO personInformation) {
        // Registered persons see the account info page and everyone else sees the registration
        // page; only the second branch checks the listener for null.
        ServiceProvider.getInstance().getLoggerService().logDebug("AcoNet Account clicked");

        if (personInformation != null && personInformation.IsIdentityProviderRegistered) {
            mListener.onFragmentInteraction(AcoNetAccountInfoFragment.class);
        } else {
            if (mListener != null) {
                mListener.onFragmentInteraction(AcoNetAccountFragment.class);
            }
        }
    }

    @Override
    public void onAccountsManagementSettingViewClicked(Object origin) {
        ServiceProvider.getInstance().getLoggerService().logDebug("Account management clicked");

        // Navigates without a null check on the host listener.
        mListener.onFragmentInteraction(AccountsManagementFragment.class);
    }

    // Show card new view
    @Override
    public void onNewCardSettingViewClicked(Object origin, boolean isChargigEnabled, PersonInformation_DTO personInformation) {
        // The same discount-loss confirmation as for the restaurant setting guards persons
        // registered with the identity provider; everyone else goes straight to the card
        // connection flow.
        if (personInformation != null && personInformation.IsIdentityProviderRegistered) {
            DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_CHANGERESTAURANTLOSEDISCOUNTINFO.toString()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        showCardConnectionView();
                    }
                    dialog.dismiss();
                }
            }, getActivity());
        } else {
            showCardConnectionView();
        }
    }

    @Override
    public void onAdditionalCardSettingViewClicked(Object origin) {

        // The merge flag is set before the new local person is created and the wizard opens on its
        // Login page. If either step throws, the flag is reset so a failed attempt leaves no merge
        // pending, and the error is only logged.
        mLoginModel.setMergeAccountsFlag();

        try {
            // Create a new local user
            ServiceProvider.getInstance().getLocalStorageService().createPerson(CreatePersonReason.OTHER);

            ((MainActivity) getActivity()).switchToWizardActivity(false, WizardActivity.WizardFragments.Login.ordinal());
        } catch (Exception exception) {
            mLoginModel.resetMergeAccountsFlag();

            ServiceProvider.getInstance().getLoggerService().logError("Error showing login view", exception.getMessage());
        }
    }

    @Override
    public void onAssistantEnableClicked(Object origin) {
        // Flips the stored assistant flag; no reload or server call follows, so the switch view
        // keeps the state it already shows.
        ILocalStorageService localStorageService = ServiceProvider.getInstance().getLocalStorageService();
        // Set the enabled status
        localStorageService.setAssistantEnabled(!localStorageService.isAssistantEnabled());
    }

    @Override
    public void onBackgroundBleEnableClicked(Object origin) {
        // A series of gates, each of which stops the toggle. A device without BLE returns
        // silently. If Bluetooth is off, a dialog offers to enable it. If location is off, the
        // system location settings are offered. Both dialogs call reload() whichever button is
        // pressed, so the list is rebuilt even when nothing was switched on.
        if (!ConnectivityHelper.hasBleFeature(getContext())) {
            return;
        }

        if (!ConnectivityHelper.isBluetoothEnabled(getContext())) {
            DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.PAYMENT_BLEBLUETOOTHNOTACTIVATED.toString()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        requestPermissionEnableBluetooth();
                    }
                    reload();
                }
            }, getActivity());
            return;
        }

        if (!ConnectivityHelper.isLocationEnabled(getContext())) {
            DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.PAYMENT_BLELOCATIONSERVICESNOTACTIVATED.toString()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_ENABLE_LOCATION);
                    }
                    reload();
                }
            }, getActivity());

            return;
        }

        // Once both radios are available the switch acts as a toggle: a running background scan is
        // stopped at once, while starting one must first pass the permission checks.
        IBleService service = ServiceProvider.getInstance().getBleService();

        if (service.isRunningInBackground()) {
            service.stopScanBackground();
        } else {
            checkPermissionsAndContinue();
        }
    }

    /**
     * Reports whether the runtime permissions needed for background scanning are granted, by API
     * level. API 33 and later need BLUETOOTH_SCAN, ACCESS_FINE_LOCATION and POST_NOTIFICATIONS.
     * API 31 and 32 need the first two, and older devices only fine location. For example, on API
     * 31 with location granted but scan denied it returns false.
     */
    private boolean hasBluetoothPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * When anything is missing, a disclosure dialog comes first and the system request follows
     * from any button of that dialog. When all permissions are present, scanning starts without
     * any dialog.
     */
    private void checkPermissionsAndContinue() {
        if (!hasBluetoothPermission()) {
            DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.PAYMENT_BLEPERMISSIONDISCLOSURE.toString()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissionBackground();
                }
            }, getActivity());
        } else {
            //everything set correctly, so we enable the ble service
            enableBleService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Results are routed by the request code that started them; the three cases lead to
        // starting the scan, enabling Bluetooth or a deferred error.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_FINE_LOCATION:
                // Only a single-result answer is acted on. A grant moves on to the full background
                // permission request. A denial without a rationale means the user chose not to be
                // asked again, so only a toast explains it.
                if (grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestPermissionBackground();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.makeText(getContext(), ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_BLENOPERMISSIONLOCATIONSERVICE.toString()), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case PERMISSIONS_REQUEST_BLUETOOTH:
                // Every requested permission must be granted before scanning starts. An empty
                // grantResults array, as from an interrupted prompt, counts as a refusal. Any
                // refusal only sets the deferred error flag.
                if (grantResults.length > 0 && Arrays.stream(grantResults).allMatch(grantResult -> grantResult == PackageManager.PERMISSION_GRANTED)) {
                    enableBleService();
                } else {
                    setShowPermissionError();
                }
                break;
            case PERMISSIONS_REQUEST_ENABLE_BLUETOOTH:
                // From API 31 the single BLUETOOTH_CONNECT result decides: granted opens the
                // enable prompt, refused sets the deferred error, and any other result count does
                // nothing. Below API 31 no such permission exists, so the prompt opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (grantResults.length == 1) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            enableBluetooth();
                        } else {
                            setShowPermissionError();
                        }
                    }
                } else {
                    enableBluetooth();
                }
                break;
            // Unknown request codes are ignored.
            default:
        }
    }

    /**
     * Sets the flag without redrawing anything; the dialog appears only when reload() next runs.
     */
    private void setShowPermissionError() {
        mShowPermissionError = true;
    }

    // Shown from reload() once the permission error flag has been set.
    private void showPermissionError() {
        // Any dialog still open is closed first, so the permission error replaces it instead of
        // stacking on top.
        DialogController.getInstance().closeDialog();
        DialogController.getInstance().showInfoDialog(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_BLENOPERMISSIONLOCATIONSERVICE.toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }, getActivity());
    }

    /**
     * Requests the same per-API-level set that hasBluetoothPermission checks, so granting all of
     * them makes that check pass next time. The request uses PERMISSIONS_REQUEST_BLUETOOTH, so its
     * outcome is handled in that case of onRequestPermissionsResult.
     */
    private void requestPermissionBackground() {
        String[] permissions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }

        DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_BLUETOOTH_SEARCH.toString(),
                permissions, PERMISSIONS_REQUEST_BLUETOOTH, this);
    }

    private boolean hasBluetoothEnablePermission() {
        // BLUETOOTH_CONNECT exists only from API 31, so below that this always returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionEnableBluetooth() {
        // The inner API check always holds when the permission is missing, because below API 31
        // hasBluetoothEnablePermission already returned true.
        if (!hasBluetoothEnablePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_BLUETOOTH_ENABLE.toString(),
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSIONS_REQUEST_ENABLE_BLUETOOTH, this);
            }
        } else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        // Asks the system to turn Bluetooth on, under the REQUEST_ENABLE_BT request code.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    private void enableBleService() {
        // The host must be a MainActivity, which supplies the notification for the background
        // scan. The scan interval comes from the application setting model and is fetched during
        // the refresh chain. Any exception, including a failed cast, is only logged, so the toggle
        // then has no visible effect.
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            IBleService service = ServiceProvider.getInstance().getBleService();
            service.startScanBackground(mainActivity.getBleBackgroundScanNotification(), mApplicationSettingModel.getBackgroundBetweenScanInterval());
        } catch (Exception exception) {
            ServiceProvider.getInstance().getLoggerService().logError("Error enabling ble service", exception.getMessage());
        }
    }

    @Override
    public void onWeatherForecastEnableClicked(Object origin) {
        // Flips the stored weather forecast flag locally, without any server call or reload.
        ILocalStorageService localStorageService = ServiceProvider.getInstance().getLocalStorageService();
        //Switch weather forecast enable method
        localStorageService.setWeatherForecastEnabled(!localStorageService.isWeatherForecastEnabled());
    }

    @Override
    public void onBonusActivationEnableClicked(Object origin) {
        // Get the person information
        final PersonInformation_DTO personInformationDTO = mPersonalDataModel.getPersonInformation();
        // If already enabled, ask before disabling
        if (personInformationDTO.BonusSystemParticipationDate != null) {
            String dialogMessage = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.SETTINGS_WARNINGBONUSDISABLE.toString());
            // Replace <br/> with a line break
            dialogMessage = dialogMessage.replace("<br/>", "\n");
            DialogController.getInstance().showOkCancelDialog(dialogMessage, (dialog, which) -> {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    toggleBonusActivation(personInformationDTO, false);
                } else {
                    reload();
                }
            }, getActivity());
        } else {
            toggleBonusActivation(personInformationDTO, true);
        }
    }

    /**
     * Sets the participation date to the webservice's current date when enabling, or null when
     * disabling. The person record is then sent with a waiting dialog open; update() closes that
     * dialog when identifier_update_bonus_activation_data arrives.
     */
    private void toggleBonusActivation(PersonInformation_DTO personInformationDTO, boolean enabled) {
        // Set or clear the participation date
        personInformationDTO.BonusSystemParticipationDate = enabled ? DateHelper.getWebserviceDate() : null;
        DialogController.getInstance().showWaitingDialog(getActivity());
        // Update the person information in the server
        mPersonalDataModel.updatePersonInformation(personInformationDTO, false, "identifier_update_bonus_activation_data");
    }

    /**
     * Creates a fresh local person before opening the wizard on its default page; any failure is
     * only logged, so the user stays on this screen.
     */
    private void showCardConnectionView() {
        try {
            // Create a new local user
            ServiceProvider.getInstance().getLocalStorageService().createPerson(CreatePersonReason.OTHER);
            ((MainActivity) getActivity()).switchToWizardActivity(false);
        } catch (Exception exception) {
            ServiceProvider.getInstance().getLoggerService().logError("Error showing card connection view", exception.getMessage());
        }
    }

    @Override
    public void onImpressumSettingViewClicked(Object origin) {
        if (mListener != null) {
            mListener.onFragmentInteraction(ImpressumFragment.class);
        }
    }

    @Override
    public void onHealthSettingViewClicked(Object origin) {
        if (mListener != null) {
            mListener.onFragmentInteraction(PersonalDataFragment.class);
        }
    }

    @Override
    public void onAllergensSettingViewClicked(Object origin) {
        if (mListener != null) {
            mListener.onFragmentInteraction(AllergensFragment.class);
        }
    }

    @Override
    public void onDeleteHealthSettingViewClicked(Object origin) {
        // After confirmation, health data and activity levels are cleared on the current person
        // record, which is marked as modified. It is then sent with a waiting dialog open. Success
        // starts a chain in update(): both health term acceptances are revoked in turn, the latest
        // term states are read, and the models reload. Any failing step closes the dialog and
        // shows the delete error.
        DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_DELETEHEALTHDATAQUESTION.toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    final PersonInformation_DTO personInformation = mPersonalDataModel.getPersonInformation();
                    mPersonalDataModel.setModifiedPersonalData(true);
                    mPersonalDataModel.clearPersonalData(personInformation, true);
                    mPersonalDataModel.clearActivityLevels(personInformation);
                    DialogController.getInstance().showWaitingDialog(getActivity());
                    mPersonalDataModel.updatePersonInformation(personInformation, false, "personal_data_identifier_delete_health_data");
                }
            }
        }, getActivity());
    }

    @Override
    public void onContactSettingViewClicked(Object origin) {
        if (mListener != null) {
            mListener.onFragmentInteraction(ContactFragment.class);
        }
    }

    @Override
    public void onLanguageSettingViewClicked(Object origin) {
        if (mListener != null) {
            mListener.onFragmentInteraction(LanguageFragment.class);
        }
    }

    @Override
    public void onIDChargingDeactivationViewClicked(Object origin) {
        // Only the positive button starts deactivation, which first revokes the self-service
        // change term; nothing happens on cancel.
        DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_IDCHARGINGDEACTIVATEDTEXT.toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    updateTermState();
                }
            }
        }, getActivity());
    }

    /**
     * Starts deactivation by setting the self-service change term to not accepted for this person
     * and device. Errors thrown at once show the failure dialog here. The result itself arrives as
     * termsmodel_change_term_state_customergroupselfservicechange in update().
     */
    private void updateTermState() {
        try {
            mTermsModel.changeTermsAcceptanceState(ServiceProvider.getInstance().getLocalStorageService().getPersonId(),
                    "CUSTOMERGROUPSELFSERVICECHANGE", false, DeviceHelper.getDeviceId(getContext()));
        } catch (Exception exception) {
            ServiceProvider.getInstance().getLoggerService().logError("Error getting terms model", exception.getMessage());
            deactivateIDChargingFailed();
        }
    }

    /**
     * Runs as part of the refresh chain after the bonus model loads. A thrown exception shows the
     * ID-charging failure dialog and stops the chain before the versions request, so the list is
     * not rebuilt.
     */
    private void getCustomerGroupInformation() {
        try {
            // Update all customer group information
            mPersonalDataModel.getAllCustomerGroupInformation(false);
        } catch (Exception exception) {
            ServiceProvider.getInstance().getLoggerService().logError("Error getting personal data model", exception.getMessage());
            deactivateIDChargingFailed();
        }
    }

    /**
     * Maps the person's current customer group number to its deactivation target through the
     * application settings, then asks for the change. A false return or any exception shows the
     * failure dialog. Success is then reported through identifier_update_person_data, which
     * update() handles.
     */
    private void changePersonCustomerGroup() {
        try {
            PersonInformation_DTO personInformationDTO = mPersonalDataModel.getPersonInformation();
            int customerGroupNumber = mApplicationSettingModel.getIDChargingDeactivateCustomerGroupNumber(personInformationDTO.CustomerGroupNumber);
            if (!mPersonalDataModel.changeCustomerGroup(customerGroupNumber)) {
                deactivateIDChargingFailed();
            }
        } catch (Exception exception) {
            ServiceProvider.getInstance().getLoggerService().logError("Error updating personInformation customergroup", exception.getMessage());
            deactivateIDChargingFailed();
        }
    }

    /**
     * Closes whatever dialog is open, normally a waiting dialog, before showing the failure
     * message, so the user is not left behind a spinner.
     */
    private void deactivateIDChargingFailed() {
        DialogController.getInstance().closeDialog();
        DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.ERROR_IDCHARGINGDEACTIVATIONFAILED.toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }, getActivity());
    }

    @Override
    public void onChangePinViewClicked(Object origin) {
        if (mListener != null) {
            mListener.onFragmentInteraction(ChangePINFragment.class);
        }
    }

    @Override
    public void onIDChargingActivationViewClicked(Object origin) {
        // Activation is a separate screen, unlike deactivation, which runs entirely from this
        // fragment.
        if (mListener != null) {
            mListener.onFragmentInteraction(ActivateIDChargingFragment.class);
        }
    }
    //endregion

    // region update(Observable o, Object arg)
    @Override
    public void update(Observable o, Object arg) {
        // Notifications are ignored when the argument is not a NotifyArgument, when the fragment
        // is detached, or when there is no identifier. After these checks the handling runs on the
        // UI thread through runOnUiThread.
        if (!(arg instanceof NotifyArgument)) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument)arg;
        final String identifier = notifyArgument.getIdentifier();

        if (identifier == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A person-data error cancels web service work, stops the spinner, shows the
                // message and returns. The whole chain then stops, so the list is not rebuilt on
                // this refresh.
                if (identifier == "identifier_get_person_data" && (notifyArgument.isErrorOccurred())) {
                    ServiceProvider.getInstance().getWebService().cancel();
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    return;
                }

                // An allergen save closes its dialog; on success the info dialog's button reloads
                // in cached mode instead of forcing server reads.
                if (identifier == "personal_data_identifier_save_restricted_allergens") {
                    DialogController.getInstance().closeDialog();
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_ALLERGENSUCCESSFULSAVED.toString()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateModels(false);
                            }
                        }, getActivity());
                    }
                }

                // The term change succeeded, so the customer group switch follows. A failure
                // reuses the shared deactivation error.
                if (identifier == "termsmodel_change_term_state_customergroupselfservicechange") {
                    if (notifyArgument.isErrorOccurred()) {
                        deactivateIDChargingFailed();
                    } else {
                        changePersonCustomerGroup();
                    }
                }

                // Final step of ID charging deactivation. On success the credit and bonus models
                // are force-refreshed and a success dialog is shown. Its button reloads this
                // screen only while a host listener is attached, so nothing reloads after detach.
                if (identifier == "identifier_update_person_data") {
                    if (notifyArgument.isErrorOccurred()) {
                        deactivateIDChargingFailed();
                    } else {
                        DialogController.getInstance().closeDialog();

                        // Reload credit and bonus model
                        ModelManager.getInstance().getCreditModel().update(true);
                        ModelManager.getInstance().getBonusModel().update(true);

                        // Show success
                        DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_IDCHARGINGSUCCESSFULDEACTIVATEDTEXT.toString()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (mListener != null) {
                                    updateModels(true);
                                }
                            }
                        }, getActivity());
                    }
                }

                // Health data removed on the server, so the HEALTHPERSONDATA term is revoked next.
                // Its notification continues the chain below.
                if (identifier == "personal_data_identifier_delete_health_data") {
                    if (!notifyArgument.isErrorOccurred()) {
                        mTermsModel.changeTermsAcceptanceState(
                                ServiceProvider.getInstance().getLocalStorageService().getPersonId(),
                                "HEALTHPERSONDATA",
                                false,
                                DeviceHelper.getDeviceId(getContext()));
                    } else {
                        DialogController.getInstance().closeDialog();
                        String errorMessage = mTextModel.getDynamicText(TextKeys.ERROR_DELETEHEALTHDATA.toString());
                        DialogController.getInstance().showInfoDialog(errorMessage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }, getActivity());
                    }
                }

                if (notifyArgument.getIdentifier() == "termsmodel_change_term_state_persondata") {
                    if (!notifyArgument.isErrorOccurred()) {
                        // Person-data term revoked, so the HEALTHACTIVITYDATA term follows.
                        mTermsModel.changeTermsAcceptanceState(
                                ServiceProvider.getInstance().getLocalStorageService().getPersonId(),
                                "HEALTHACTIVITYDATA",
                                false,
                                DeviceHelper.getDeviceId(getContext()));
                    } else {
                        DialogController.getInstance().closeDialog();
                        showDeleteHealthDataError();
                    }
                }

                if (notifyArgument.getIdentifier() == "termsmodel_change_term_state_activitylevel") {
                    if (!notifyArgument.isErrorOccurred()) {
                        // Both health terms revoked; re-reading the latest term states lets the
                        // settings reflect the revoked consent after the forced reload below.
                        mTermsModel.getLastTermStatesByPerson(
                                ServiceProvider.getInstance().getLocalStorageService().getPersonId(),
                                DeviceHelper.getDeviceId(getContext()));
                    } else {
                        DialogController.getInstance().closeDialog();
                        showDeleteHealthDataError();
                    }
                }

                if (notifyArgument.getIdentifier() == "termsmodel_last_terms_states") {
                    if (!notifyArgument.isErrorOccurred()) {
                        updateModels(true);
                    } else {
                        DialogController.getInstance().closeDialog();
                        showDeleteHealthDataError();
                    }
                }

                if (identifier == "identifier_update_bonus_activation_data") {
                    // The waiting dialog is closed; on error the message is shown and the person
                    // data is reloaded from the server.
                    DialogController.getInstance().closeDialog();
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                        updateModels(true);
                    }
                }

                // Person data loaded, so its picture is requested by ImageId; this is the first
                // step of the refresh chain after updateModels.
                if (identifier == "identifier_get_person_data") {
                    // Load person image
                    mPersonalDataModel.getPersonPictureRequest(mPersonalDataModel.getPersonInformation().ImageId);
                }

                // The chain continues whether the picture was loaded or skipped, so a person
                // without a picture still reaches the settings rebuild.
                if(identifier == "identifier_skip_person_picture" ||
                        identifier == "identifier_get_person_picture"){
                    mApplicationSettingModel.GetAconetRegistrationAddress(mForceReload);
                }

                // Each application-setting notification starts the next request with the same
                // mForceReload. The order runs: aco net address, aco net active, merge allowed,
                // change accounts allowed, contact form, self-service change, hidden fields, BLE
                // notification, delay days, scan interval, restaurant selection, manual bonus,
                // hide account management, allergen info, hide imprint. If any link never
                // notifies, everything after it is skipped and the spinner keeps running.
                if(identifier == "application_setting_model_aco_net"){
                    mApplicationSettingModel.GetIsAcoNetRegistrationActive(mForceReload);
                }

                if(identifier == "application_setting_is_aco_net_active"){
                    mApplicationSettingModel.getIsMergeAccountsAllowed(mForceReload);
                }

                if(identifier == "application_setting_is_merge_accounts_allowed") {
                    mApplicationSettingModel.getIsChangeAccountsAllowed(mForceReload);
                }

                if(identifier == "application_setting_is_change_accounts_allowed"){
                    mApplicationSettingModel.getIsSettingsContactFormEnabled(mForceReload);
                }

                if(identifier == "application_setting_is_settings_contact_form_enabled"){
                    mApplicationSettingModel.getIDChargingCustomerGroupSelfServiceChange(mForceReload);
                }

                if(identifier == "application_setting_id_charging_customer_group_self_service_change"){
                    mApplicationSettingModel.getAppHiddenPersonalFields(mForceReload);
                }

                if(identifier == "application_setting_app_hidden_personal_fields"){
                    mApplicationSettingModel.requestIsBlePaymentNotificationEnabled(mForceReload);
                }

                if(identifier == "application_setting_is_ble_payment_notification_enabled"){
                    mApplicationSettingModel.getIDChargingCustomerGroupSelfServiceChangeDelayInDays(mForceReload);
                }

                if(identifier == "application_setting_id_charging_customer_group_self_service_change_delay_in_days"){
                    mApplicationSettingModel.getBLEBackgroundBetweenScanInterval(mForceReload);
                }

                // The scan interval has just arrived; enableBleService reads it when background
                // scanning starts.
                if(identifier == "application_setting_BLE_background_between_scan_interval"){
                    mApplicationSettingModel.requestShowRestaurantSelectionInSetting(mForceReload);
                }

                if(identifier == "application_setting_show_restaurant_selection_in_setting") {
                    mApplicationSettingModel.requestIsBonusSystemParticipationToBeActivatedManually(mForceReload);
                }

                if(identifier == "application_setting_is_bonus_system_participation_to_be_activated_manually"){
                    mApplicationSettingModel.requestHideAccountManagement(mForceReload);
                }

                if(identifier == "application_setting_app_hide_account_management"){
                    mApplicationSettingModel.requestAppAllergenInformationToShow(mForceReload);
                }

                if(identifier == "application_setting_app_allergen_information_to_show"){
                    mApplicationSettingModel.requestHideImprint(mForceReload);
                }

                if(identifier == "application_setting_app_hide_imprint"){
                    // After the last application setting, the bonus model loads, still under the
                    // same force flag.
                    mBonusModel.update(mForceReload);
                }

                // From here the chain runs: customer groups, versions, settings setup, newsfeed
                // models, and finally reload().
                if(identifier == "bonus_model_bonus_loaded"){
                    getCustomerGroupInformation();
                }

                if(identifier == "personal_data_identifier_get_all_customergroup_information"){
                    mSettingsModel.requestGetVersions();
                }

                // Versions loaded, initialize the settings model
                if (identifier == "identifier_get_versions") {
                    // Builds the settings groups that reload() reads, from the models filled
                    // earlier in the chain; it runs only after the versions notification.
                    mSettingsModel.setUp(mPersonalDataModel, mApplicationSettingModel, mAllergenModel, mTermsModel, mBonusModel, getContext());
                }


                if(identifier == "identifier_settings_setup"){
                    // Newsfeed models are refreshed in cached mode even on a forced reload, and
                    // their notifications end the chain.
                    updateNewsfeedPresentableModels(false);
                }

                // Either newsfeed notification may arrive first. While any newsfeed model is still
                // busy this returns, so the list is rebuilt once, after the last one finishes,
                // with dialogs closed and the spinner stopped.
                if (identifier == "application_setting_news_feed_header_settings" ||
                        identifier == "news_feed_model_identifier_news_feed") {

                    if (isNewsfeedPresentableModelBusy()) {
                        return;
                    }

                    DialogController.getInstance().closeDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    reload();
                }
            }
        });
    }

    /**
     * Shared by the term-revocation steps of health data deletion; the caller closes the waiting
     * dialog before calling it.
     */
    private void showDeleteHealthDataError() {
        String errorMessage = mTextModel.getDynamicText(TextKeys.ERROR_DELETEHEALTHDATA.toString());
        DialogController.getInstance().showInfoDialog(errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }, getActivity());
    }
    // endregion

    @Override
    public void onNewsfeedFragmentInteraction(Class pageViewClass, boolean popCurrent) {
        // Forwards newsfeed navigation to the host, including whether the current page should be
        // popped.
        mListener.onFragmentInteraction(pageViewClass, popCurrent);
    }
}
