/*
 * Shows the login screen as a single LoginView inside a list, built only after a series of
 * application-setting requests finishes. onResume registers this fragment as observer on the login
 * and setting models and starts the series with requestIDPConfig. update then moves it forward by
 * notification identifier: SSO information, login options, external account property,
 * navigation-menu setting, then the horizontal swipe flag, after which reloadLoginItems builds the
 * view. Login, SSO and scan clicks are passed to the hosting activity through
 * LoginFragmentListener. Password reset is handled here with a dialog, and its result comes back
 * through update. onPause unregisters the observers and cancels web calls.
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
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Enums;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.filters.InputValidationHelper;
import vp.mocca.app.gui.itemdecorators.RecyclerViewDividerItemDecorator;
import vp.mocca.app.gui.views.LoginView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.LoginModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.StringFormatHelper;
import vp.mocca.app.util.idp.SSOInformation;

/**
 * A simple {@link Fragment} subclass. Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends Fragment implements Observer, LoginView.ClickListener {

    /**
     * Host reference assigned in onAttach, which refuses hosts that do not implement the
     * interface, and cleared in onDetach.
     */
    private IFragmentInteractionListener mListener;
    private ApplicationSettingModel mApplicationSettingsModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;

    /**
     * Receives the login, SSO and scan clicks; onAttach guarantees it is set while the fragment is
     * attached.
     */
    private LoginFragmentListener mLoginFragmentListener;
    private LoginModel mLoginModel;
    private PersonalDataModel mPersonalDataModel;

    /**
     * Rebuilt by every reloadLoginItems call and null until the first build, hence the null check
     * before clearFields.
     */
    private LoginView mLoginView;
    /**
     * The last text entered in the password-forgotten dialog, inserted into the reset-success
     * message.
     */
    private String mInputEmail;

    public LoginFragment() {
    }

    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        return fragment;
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
            updateModels();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The models are shared instances from ModelManager; the same objects are observed in
        // onResume and released in onPause.
        mLoginModel = ModelManager.getInstance().getLoginModel();
        mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        mRecyclerView = view.findViewById(R.id.fragment_login_rv);
        mRecyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_login_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels();
            }
        });
        // The swipe gesture is disabled, so the spinner serves only as a progress indicator driven
        // by updateModels and update; refreshing stays possible from the menu.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        FrameLayout fl = view.findViewById(R.id.fragment_login_fl);
        // Touching the background hides the soft keyboard opened by the login fields.
        KeyboardHelper.setHideKeyboardOnTouch(getContext(), fl);

        loadLoginAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Observers are registered before updateModels runs, so the first setting notifications
        // are not missed.
        mLoginModel.addObserver(this);
        mApplicationSettingsModel.addObserver(this);

        updateModels();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoginModel.deleteObserver(this);
        // Also detaches the current LoginView from the login model before pending web calls are
        // cancelled, so no responses are handled while paused.
        mLoginModel.deleteObserver(mLoginView);
        mApplicationSettingsModel.deleteObserver(this);
        ServiceProvider.getInstance().getWebService().cancel();
    }

    private void loadLoginAdapter() {
        this.mViewAdapter = new BasicRecyclerViewAdapter();
        // The divider is added every time this runs; it runs once per onCreateView.
        this.mRecyclerView.addItemDecoration(
                new RecyclerViewDividerItemDecorator(this.getActivity(),
                        R.drawable.custom_recycler_view_divider));
        this.mRecyclerView.setLayoutManager(mLinearLayoutManager);
        this.mRecyclerView.setAdapter(mViewAdapter);
    }

    private void reloadLoginItems() {

        // Clears the adapter so the list never holds more than one LoginView.
        mViewAdapter.clear();

        List<String> loginOptions = mApplicationSettingsModel.getLoginOptions();
        SSOInformation sooInformation = mApplicationSettingsModel.getSSOInformation();
        // Each rebuild passes the latest login options, SSO information and account flags, and
        // registers this fragment as the click listener.
        mLoginView = new LoginView(mPersonalDataModel.isUserFromExternalService(), mLoginModel.mergeAccountDesired(), loginOptions, sooInformation, this, getActivity());

        mViewAdapter.addView(mLoginView);
    }

    private void updateModels() {
        // Turns the spinner on; it goes off in update once the login model is not busy.
        mSwipeRefreshLayout.setRefreshing(true);
        mApplicationSettingsModel.requestIDPConfig(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails as soon as the fragment is attached if the host lacks either interface, instead of
        // failing later on the first click.
        if (context instanceof IFragmentInteractionListener) {
            this.mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement IFragmentInteractionListener");
        }
        if (context instanceof LoginFragmentListener) {
            this.mLoginFragmentListener = (LoginFragmentListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement LoginFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Override
    public void update(Observable o, final Object arg) {
        // Ignores foreign arguments, notifications after detach, and notifications without an
        // identifier, since every branch below dispatches on the identifier.
        if (!(arg instanceof NotifyArgument)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        String identifier = notifyArgument.getIdentifier();
        if (identifier == null) {
            return;
        }
        // Dialogs, the adapter and the spinner are touched here, so the work is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Broadcast update errors cancel outstanding web calls and show the error message
                // as a short toast.
                if (notifyArgument.isUpdate() && notifyArgument.getIdentifier() == "notify_argument_broadcast" &&
                        notifyArgument.isErrorOccurred()) {
                    ServiceProvider.getInstance().getWebService().cancel();
                    DialogController.getInstance()
                            .showToastForString(getActivity(), notifyArgument.getErrorMessage(),
                                    Toast.LENGTH_SHORT);
                }
                // Each finished setting request starts the next one. For example, the
                // SSO-information notification requests login options, whose notification then
                // requests the external account property.
                if (notifyArgument.getIdentifier()
                        .equalsIgnoreCase("application_setting_app_sooinformation")) {
                    mApplicationSettingsModel.requestLoginOptions(false);
                }
                if (notifyArgument.getIdentifier()
                        .equalsIgnoreCase("application_setting_app_login_options")) {
                    mApplicationSettingsModel.requestExternalAccountProperty(false);
                }
                if (notifyArgument.getIdentifier()
                        .equalsIgnoreCase("application_setting_external_account_property")) {
                    mApplicationSettingsModel.requestShowInNavigationMenu(false);
                }
                if (notifyArgument.getIdentifier()
                        .equalsIgnoreCase("application_setting_show_in_navigation_menu")) {
                    mApplicationSettingsModel.requestIsNewsfeedHiorizontalSwipable(false);
                }
                // The last setting in the series rebuilds the LoginView with everything loaded so
                // far.
                if (notifyArgument.getIdentifier() == "application_setting_is_newsfeed_horizontal_swipeable") {
                    reloadLoginItems();
                }
                // A login result closes the waiting dialog; on error, an info dialog shows the
                // message and its button clears the entered fields.
                if (identifier == "login_model_login") {
                    DialogController.getInstance().closeDialog();
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showInfoDialog(notifyArgument.getErrorMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mLoginView != null)
                                    mLoginView.clearFields();
                            }
                        }, getActivity());
                    }
                } else if (identifier == "login_model_password_reset") {
                    DialogController.getInstance().closeDialog();
                    if (notifyArgument.isErrorOccurred()) {
                        // A person-not-found error gives the same success message as a real reset,
                        // so the user sees the same result either way.
                        if (Enums.CardStatusError_CS.ERR_PERSON_NOT_FOUND
                                .equals(notifyArgument.getCardStatusError())) {
                            showEMailResetSuccessful();
                        } else {
                            DialogController.getInstance()
                                    .showInfoDialog(notifyArgument.getErrorMessage(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    // Confirming the error dialog reopens the
                                                    // password-forgotten dialog so the user can try
                                                    // again.
                                                    onPasswordForgottenClicked(this);
                                                }
                                            }, getActivity());
                        }
                    } else {
                        showEMailResetSuccessful();
                    }
                }
                // Runs for every notification, settings included: whenever the login model is
                // idle, the view is rebuilt and the spinner stops.
                if (!mLoginModel.isBusy()) {
                    reloadLoginItems();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void showEMailResetSuccessful() {
        String message = ModelManager.getInstance().getTextModel()
                .getDynamicText(TextKeys.PERSONADMIN_EMAILPASSWORDRESET.toString());
        // Falls back to an empty string when no reset input was recorded, so the formatter always
        // gets a string.
        if (mInputEmail == null) {
            mInputEmail = "";
        }
        // Combines the entered text with the localized reset template.
        message = StringFormatHelper.format(mInputEmail, message);
        // The click listener does nothing; the dialog only needs to be dismissed.
        DialogController.getInstance().showInfoDialog(message, (dialog, which) -> {
        }, getActivity());
    }


    @Override
    public void onLoginButtonClicked(Object source, String username, String password) {
        if (mLoginFragmentListener != null) {
            // The host performs the actual login; its outcome comes back to update as the
            // login-model notification.
            mLoginFragmentListener.onLoginClicked(username, password);
        }
    }

    @Override
    public void onPasswordForgottenClicked(Object source) {
        try {
            DialogController.getInstance()
                    .showOkCancelEMailInputDialog(ModelManager.getInstance().getTextModel()
                                    .getDynamicText(TextKeys.GENERAL_PASSWORDFORGOTTEN.toString()),
                            ModelManager.getInstance().getTextModel()
                                    .getDynamicText(
                                            TextKeys.GENERAL_PASSWORDFORGOTTENINFO.toString()),
                            new DialogController.InputDialogOnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which,
                                                    String input) {
                                    // Only the positive button starts a reset; the waiting dialog
                                    // shown here is closed in update when the reset result
                                    // arrives.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        DialogController.getInstance()
                                                .showWaitingDialog(getActivity());
                                        // resetPassword
                                        if (InputValidationHelper.isValidEmail(input)) {
                                            mLoginModel.resetPassword(input, "",
                                                    ServiceProvider.getInstance()
                                                            .getLocalStorageService()
                                                            .getRestaurantId());
                                        } else {
                                            mLoginModel.resetPassword("", input,
                                                    ServiceProvider.getInstance()
                                                            .getLocalStorageService()
                                                            .getRestaurantId());
                                        }

                                        // Stored after the request is sent, so
                                        // showEMailResetSuccessful can show it when update reports
                                        // the result.
                                        mInputEmail = input;
                                    }
                                }
                            }, getActivity());
        } catch (Exception e) {
            // Errors while building the dialog are only logged, with their message, and no dialog
            // is shown.
            ServiceProvider.getInstance().getLoggerService()
                    .logError("Error in Pwd Reset", e.getMessage());
        }
    }

    @Override
    public void onSSOButtonClicked(Object barCode) {
        // Forwarded to the host, which handles the SSO flow.
        if (mLoginFragmentListener != null) {
            mLoginFragmentListener.onSSOButtonClicked();
        }
    }

    @Override
    public void onScanButtonClicked(Object barCode) {
        if (mLoginFragmentListener != null) {
            mLoginFragmentListener.onScanButtonClicked();
        }
    }

    /**
     * Must be implemented by the hosting context; onAttach enforces this.
     */
    public interface LoginFragmentListener {

        void onLoginClicked(String email, String password);

        void onSSOButtonClicked();

        void onScanButtonClicked();
    }

}
