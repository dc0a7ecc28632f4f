/*
 * Lists the stored accounts, with the active one first, and lets the user add, delete or switch to
 * one. Rows are rebuilt from local storage on resume, on pull-to-refresh and after a delete.
 * Switching works through Observer notifications in a fixed order: personal data, then restaurant
 * settings, then articles, then an application setting. Each step stops observing the model that
 * just reported and starts observing the next. The last step closes the waiting dialog and leaves
 * the screen.
 */
package vp.mocca.app.gui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.CreatePersonReason;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.PersonDetail;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.MainActivity;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.itemdecorators.RecyclerViewDividerItemDecorator;
import vp.mocca.app.gui.views.AccountEditView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.ArticleModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.PushNotificationModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.DeviceHelper;

/**
 * Implements Observer to receive model notifications, and the row listener to receive taps from
 * each AccountEditView built in reload.
 */
public class AccountsManagementFragment extends ModuleFragment implements Observer, AccountEditView.AccountEditViewListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Local storage service that holds the person list and the active person id; every read,
     * create, remove and switch of a person goes through it.
     */
    private ILocalStorageService mLss;
    private TextModel mTextModel;
    private PersonalDataModel mPersonalDataModel;

    public AccountsManagementFragment() {
        // Required empty public constructor
    }

    public static AccountsManagementFragment newInstance() {
        return new AccountsManagementFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Services and models are fetched once here; onCreateView, the menu and all callbacks
        // assume these fields are already set.
        mLss = ServiceProvider.getInstance().getLocalStorageService();
        mTextModel = ModelManager.getInstance().getTextModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();

        // Set menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // Use an BrandingMenuHelper to add menu items
        BrandingMenuHelper.inflate(R.menu.action_menu_accounts_management, menu, getActivity(), inflater);

        // Recolor the add icon
        Drawable addIcon = DrawableCompat.wrap(menu.findItem(R.id.action_accounts_management_add).getIcon());
        // The wrapped drawable is tinted white and must be set back on the menu item, which
        // happens on the next line.
        DrawableCompat.setTint(addIcon, ContextCompat.getColor(getActivity(), android.R.color.white));
        menu.findItem(R.id.action_accounts_management_add).setIcon(addIcon);

        // The add item gets its title from dynamic text, so it has a localized label even where
        // only the icon shows.
        menu.findItem(R.id.action_accounts_management_add).setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_ADD.toString()));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_accounts_management_add) {
            addNewAccount();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The new person record is created with reason ADD_PERSON before the wizard opens, so the
     * wizard works on that new person.
     */
    private void addNewAccount() {
        // Create new person and navigate to wizard
        mLss.createPerson(CreatePersonReason.ADD_PERSON);

        startAddAccountFlow();
    }

    private void startAddAccountFlow() {
        // The cast assumes the host is MainActivity; any exception, including a failed cast or a
        // null activity, is only logged and the user sees nothing.
        try {
            ((MainActivity)getActivity()).switchToWizardActivity(false);

        }
        catch ( Exception ex ){
            ServiceProvider.getInstance().getLoggerService().logError("Error starting add account flow", ex.getMessage());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_accounts_management, container, false);
        mRecyclerView = view.findViewById(R.id.fragment_accounts_management_rv);
        mRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_accounts_management_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });
        // The layout manager is created here because loadAdapter attaches it, so this line must
        // stay before the loadAdapter call.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        // Load
        loadAdapter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment observes personal data only between onResume and onPause. The list is then
        // rebuilt straight from storage, because notifications sent while paused are not received.
        mPersonalDataModel.addObserver(this);
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        mPersonalDataModel.deleteObserver(this);
    }

    private void updateModels(final boolean forceUpdate) {
        // reload runs synchronously on the UI thread, so the refresh indicator is set and cleared
        // within the same call.
        mSwipeRefreshLayout.setRefreshing(true);

        reload();

        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadAdapter(){
        mViewAdapter = new BasicRecyclerViewAdapter();

        // Add dividers
        mRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecorator(getActivity(), R.drawable.custom_recycler_view_divider));

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    private void reload() {
        try {
            // The active id is read once and used both by the comparator and for each row's active
            // flag; both comparisons ignore case.
            final String activePersonId = mLss.getPersonId();

            // The adapter is cleared before refilling so that repeated reloads do not duplicate
            // rows.
            mViewAdapter.clear();

            final List<PersonDetail> listOfPersonDetails = mLss.getPersonDetails();
            // Active person first
            Collections.sort(listOfPersonDetails, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail personDetail, PersonDetail t1) {
                    // Returns -1 only when the first argument is the active person, otherwise 0.
                    // Collections.sort is stable, so entries that compare as 0 keep their stored
                    // order.
                    return personDetail.getPersonId().equalsIgnoreCase(activePersonId) ? -1 : 0;
                }
            });
            for (PersonDetail detail : listOfPersonDetails) {
                boolean isActive = detail.getPersonId().equalsIgnoreCase(activePersonId);

                // Each row gets this fragment as its listener, so its taps arrive in onDeleteClick
                // and onAccountClick.
                mViewAdapter.addView(new AccountEditView(detail, getActivity(), isActive, AccountsManagementFragment.this));
            }
        }
        catch ( Exception ex ){
            // Any exception from storage ends the rebuild early and is only logged, so the list
            // may be left empty or partly filled.
            ServiceProvider.getInstance().getLoggerService().logError("Error reloading accounts management fragment", ex.getMessage());
        }
    }

    @Override
    public void update(final Observable observable, final Object arg) {
        // Notifications without a NotifyArgument carry no identifier to dispatch on and are
        // ignored.
        if (!(arg instanceof NotifyArgument)) {
            return;
        }

        // Once detached there is no activity to post to, so the notification is dropped.
        if (getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        // The work runs on the UI thread whichever thread the model notified from, because it
        // touches dialogs, menus and the activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reached after onAccountClick calls mPersonalDataModel.update(true). An error
                // here ends the chain. Otherwise the new person's push token is updated and the
                // restaurant settings are requested.
                if(notifyArgument.getIdentifier().equalsIgnoreCase("identifier_get_person_data")) {
                    if( notifyArgument.isErrorOccurred() ) {
                        // On error, storage returns to the person that was active before the
                        // switch, and no further step runs.
                        mLss.restorePreviousPerson();
                        DialogController.getInstance().closeDialog();
                        return;
                    }

                    // Update push token for new user
                    PushNotificationModel pushNotificationModel = ModelManager.getInstance().getPushNotificationModel();
                    // The push token is registered again with the new person's information, this
                    // device's id and the current token.
                    pushNotificationModel.updatePushNotificationToken(ModelManager.getInstance().getPersonalDataModel().getPersonInformation(),
                            DeviceHelper.getDeviceId(getActivity()),
                            pushNotificationModel.getPushNotificationToken());

                    SettingsModel settingsModel = ModelManager.getInstance().getSettingsModel();
                    // The observer is added before the update is triggered, so the completion
                    // notification cannot arrive unobserved.
                    settingsModel.addObserver(AccountsManagementFragment.this);
                    settingsModel.tryUpdateRestaurantSettings(true);
                }

                if(notifyArgument.getIdentifier().equalsIgnoreCase("identifier_update_restaurant")) {
                    // Second step: stop observing settings, delete the previous person's unbooked
                    // articles, then reload articles for the new person.
                    ModelManager.getInstance().getSettingsModel().deleteObserver(AccountsManagementFragment.this);

                    // Delete maybe not booked articles of the old user
                    ServiceProvider.getInstance().getLocalStorageService().deleteNotBookedArticles();

                    ArticleModel articleModel = ModelManager.getInstance().getArticleModel();
                    articleModel.addObserver(AccountsManagementFragment.this);
                    articleModel.update(true);
                }

                if(notifyArgument.getIdentifier().equalsIgnoreCase("article_model_articles")) {
                    // Third step: with articles loaded, request the setting on showing outside VAT
                    // in offline booking.
                    ModelManager.getInstance().getArticleModel().deleteObserver(AccountsManagementFragment.this);

                    ApplicationSettingModel applicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
                    applicationSettingModel.addObserver(AccountsManagementFragment.this);
                    applicationSettingModel.requestIsOutsideVATtoBeShownInOfflinebooking(true);
                }

                if(notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_is_outside_vat_to_be_shown_in_offline_booking")) {
                    // Final step: stop observing, and close the waiting dialog opened in
                    // onAccountClick.
                    ModelManager.getInstance().getApplicationSettingModel().deleteObserver(AccountsManagementFragment.this);

                    DialogController.getInstance().closeDialog();

                    Activity activity = getActivity();
                    if( activity != null ) {
                        // Menu image and colors are refreshed for the new person only when the
                        // host is MainActivity; the back press then leaves this screen either way.
                        if (activity instanceof MainActivity) {
                            ((MainActivity)activity).updateMenuImageAndColors();
                        }
                        activity.onBackPressed();
                    }
                }
            }
        });
    }


    // AccountEditView.AccountEditViewListener

    @Override
    public void onDeleteClick(final String personId) {

        // The positive button removes the person and rebuilds the list, the negative button does
        // nothing, and the dialog is dismissed in both cases.
        DialogController.getInstance().showOkCancelDialog(mTextModel.getDynamicText(TextKeys.SETTING_ACCOUNTMANAGEMENTREMOVEACCOUNT.toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mLss.removePerson(personId);

                        reload();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }

                dialog.dismiss();
            }
        }, getActivity());
    }

    @Override
    public void onAccountClick(final String personId) {
        try {
            // Tapping the already active person just leaves the screen; the id comparison ignores
            // case, as in reload.
            if (mLss.getPersonId().equalsIgnoreCase(personId)) {
                // Same. Leave
                getActivity().onBackPressed();
                return;
            }

            // Take over person id to all services
            DialogController.getInstance().showWaitingDialog(getActivity());

            // switchPerson changes the active person in storage, and update(true) starts the
            // notification chain handled in update, which finishes the switch.
            mLss.switchPerson(personId);

            mPersonalDataModel.update(true);

        }
        catch ( Exception ex ){
            // A failure is logged and a localized generic error toast is shown; the chain in
            // update is not started.
            ServiceProvider.getInstance().getLoggerService().logError("Error starting add account flow", ex.getMessage());
            String message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_OTHER.toString());
            DialogController.getInstance().showToastForString(getActivity(), message, Toast.LENGTH_LONG);
        }
    }
}
