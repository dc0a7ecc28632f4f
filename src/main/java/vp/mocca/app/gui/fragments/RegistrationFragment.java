/*
 * Drives a self-registration form: it fetches the settings the form depends on, builds the input
 * views from them, and submits the entered data as a new user. updateModels starts a chain of
 * model requests, and each completion arrives through update(), which issues the next request
 * until customer group information is loaded and reload() rebuilds the list. The register button
 * validates the form and calls registerUser, whose completion notification either shows an error
 * or tells the host activity. Picked or cleared pictures flow from the inherited mMediaHelper
 * through onMediaSelected into the form's PICTURE configuration.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.ButtonItemView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.BitmapHelper;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.inputform.ImageItem;
import vp.mocca.app.util.inputform.InputFormConfiguration;
import vp.mocca.app.util.inputform.InputFormConfigurationCreator;
import vp.mocca.app.util.inputform.InputFormResult;
import vp.mocca.app.util.inputform.InputFormType;
import vp.mocca.app.util.inputform.InputFormViewCreator;

/**
 * A simple Fragment subclass.
 * Use the {@link RegistrationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegistrationFragment extends MediaPickerFragment implements Observer,
        InputFormViewCreator.ClickListener, ButtonItemView.ButtonItemListener {

    //region member variables
    // ui
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the form item views, and the register button at the end, through mViewAdapter.
     */
    private RecyclerView     mRecyclerView;

    // basic
    private RegistrationFragmentListener mListener;
    /**
     * Replaced with a new instance in every onCreateView, so it always belongs to the current view
     * hierarchy.
     */
    private BasicRecyclerViewAdapter     mViewAdapter;

    // forms
    private InputFormViewCreator mInputFormViewCreator;
    /**
     * Null until the first reload() completes, so enableButton calls made before then are ignored.
     */
    private ButtonItemView mRegisterButton;

    // models
    private TextModel               mTextModel;
    /**
     * Observed only between onResume and onPause, so its notifications reach update() only while
     * the fragment is resumed.
     */
    private ApplicationSettingModel mApplicationSettingsModel;
    private PersonalDataModel       mPersonalDataModel;

    // local
    private boolean mForceReload;
    //endregion

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment RegistrationFragment.
     */
    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();

        return fragment;
    }

    public RegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Models are fetched once per fragment instance here, so later lifecycle methods can
        // assume they are non-null.
        mTextModel = ModelManager.getInstance().getTextModel();
        mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
    }

    @Override
    protected void onMediaSelected(Bitmap bitmap) {

        // A null bitmap is ignored here; clearing the picture goes through onClearImageClicked
        // instead.
        if (bitmap != null) {
            byte[] image = BitmapHelper.getBytes(bitmap);
            // The bytes replace the picture shown in the form, which is the value createImage
            // later reads from the form result.
            updatePersonPictureView(image);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_registration, container, false);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.fragment_registration_rv);
        // Every item view is created in code and added to the adapter, so the list can be laid out
        // without measuring its content.
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.fragment_registration_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes true so the settings requests ask the model to reload instead of reusing
                // what it already has.
                updateModels(true);
            }
        });
        // The pull gesture is switched off, so the user cannot start a refresh; the layout only
        // shows the spinner that updateModels starts and the last step of the chain stops.
        mSwipeRefreshLayout.setEnabled(false);

        // setup recycler view
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        // setup keyboard behaviour
        FrameLayout root = (FrameLayout)view.findViewById(R.id.fragment_registration_fl);
        // Touching the form background hides the soft keyboard.
        KeyboardHelper.setHideKeyboardOnTouch(getContext(), root);

        // load adapter with empty data
        loadAdapter();

        // update models to provide recent data
        mApplicationSettingsModel.addObserver(this);
        mPersonalDataModel.addObserver(this);
        updateModels(false);

        return view;
    }

    private void loadAdapter() {
        // The adapter starts empty; nothing is shown until the settings chain finishes and
        // reload() fills it.
        mViewAdapter= new BasicRecyclerViewAdapter();

        // initialize
        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement the listener; any other host fails fast when
        // attaching instead of at registration time.
        if (context instanceof RegistrationFragmentListener) {
            mListener = (RegistrationFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement RegistrationFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a registration result arriving after detach is not forwarded, because
        // the success path checks for null.
        mListener = null;
    }

    /**
     * Clears the adapter first because the chain can finish more than once, for example after a
     * forced refresh, and every run builds the full form again.
     */
    private void reload() {

        // clear
        mViewAdapter.clear();

        // create views without data
        List<InputFormConfiguration> configurations = InputFormConfigurationCreator.createRegisterConfigurations(mApplicationSettingsModel, mTextModel, mPersonalDataModel);
        // The configurations decide which fields appear, taking into account the hidden and
        // required field lists, password complexity and customer groups loaded by the request
        // chain.
        mInputFormViewCreator = new InputFormViewCreator(mViewAdapter, configurations, getActivity(), this);

        // create button
        String buttonText = mTextModel.getDynamicText(TextKeys.GENERAL_SIGNUP.toString());
        mRegisterButton = new ButtonItemView(buttonText, getActivity(), this);
        // The button is added last, after the form creator has been built on the same adapter.
        mViewAdapter.addView(mRegisterButton);
    }

    @Override
    public void onResume() {
        super.onResume();

        // register for updates
        mApplicationSettingsModel.addObserver(this);
        // The registration result comes from the personal data model; the settings chain mostly
        // comes from the application settings model.
        mPersonalDataModel.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister for updates
        mApplicationSettingsModel.deleteObserver(this);
        // Removed in onPause so the models do not notify a fragment that is not in the foreground.
        mPersonalDataModel.deleteObserver(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The media helper processes the returned intent first; getBitmap is then read to pick up
        // the result it produced.
        mMediaHelper.onActivityResult(requestCode, resultCode, intent);
        Bitmap bitmap = mMediaHelper.getBitmap();
        if (bitmap != null) {
            onMediaSelected(bitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        mMediaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A null image comes from the clear action and is wrapped in an ImageItem like a real one. If
     * the form has not been built yet the picture is dropped.
     */
    private void updatePersonPictureView(byte[] image) {
        // update image view with selected image
        if (mInputFormViewCreator != null) {
            InputFormConfiguration imageConfiguration = mInputFormViewCreator.getConfiguration(InputFormType.PICTURE);
            ImageItem imageItem = new ImageItem(image);
            // The PICTURE configuration is copied with the new image and handed to invalidate,
            // which swaps it in for the existing one.
            InputFormConfiguration newConfiguration = imageConfiguration.copy(imageItem);
            mInputFormViewCreator.invalidate(newConfiguration);
        }
    }

    //region update model
    private void updateModels(boolean forceReload) {
        // Stored so that the later steps of the chain inside update() can repeat the same force
        // flag, because they run in separate callbacks.
        mForceReload = forceReload;
        mSwipeRefreshLayout.setRefreshing(true);
        // Starts the chain: hidden fields, then required fields, then password complexity, then
        // allowed customer groups, then all customer group information, then reload(). Each step
        // is triggered by the notification of the step before it.
        mApplicationSettingsModel.getAppHiddenPersonalFields(forceReload);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications that do not carry a NotifyArgument give no identifier to dispatch on, so
        // they are ignored.
        if (!(arg instanceof NotifyArgument)) {
            return;
        }
        // Without an activity there is neither a UI thread to post to nor a context for dialogs,
        // so the notification is dropped.
        if (getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument)arg;

        // Model notifications may arrive on another thread, so dialog and view changes are posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (notifyArgument.getIdentifier() == "personal_data_identifier_register_user") {
                    // always close
                    DialogController.getInstance().closeDialog();

                    // On failure, outstanding web service calls are cancelled and the model's
                    // error message is shown in a dialog that only dismisses itself, so the form
                    // stays open and can be submitted again.
                    if (notifyArgument.isErrorOccurred()) {
                        // cancel web service updates
                        ServiceProvider.getInstance().getWebService().cancel();

                        String message = notifyArgument.getErrorMessage();
                        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss(); // nothing else to do ..
                            }
                        }, getActivity());
                    } else {
                        // Success is passed on only while the fragment is still attached to its
                        // host.
                        if (mListener != null) {
                            mListener.onRegisterSuccess();
                        }
                    }
                }

                // Identifiers are matched case-insensitively, and each match issues the next
                // request with the stored force flag.
                if (notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_app_hidden_personal_fields")) {
                    mApplicationSettingsModel.getAppRequiredPersonalFields(mForceReload);
                }

                if (notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_app_required_personal_fields")) {
                    mApplicationSettingsModel.getPasswordComplexity(mForceReload);
                }

                if (notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_password_complexity")) {
                    // This step and the next always pass false, so only the first three requests
                    // carry mForceReload.
                    mApplicationSettingsModel.requestSelfRegisteringAllowedCustomerGroups(false);
                }

                if (notifyArgument.getIdentifier().equalsIgnoreCase("application_setting_self_registering_allowed_customer_groups")) {
                    mPersonalDataModel.getAllCustomerGroupInformation(false);
                }

                if (notifyArgument.getIdentifier().equalsIgnoreCase("personal_data_identifier_get_all_customergroup_information")) {
                    // The chain is finished, so the spinner stops before the form is rebuilt from
                    // the loaded settings.
                    mSwipeRefreshLayout.setRefreshing(false);
                    reload();
                }
            }
        });
    }
    //endregion

    //region interface methods

    @Override
    public void onGalleryClicked() {
        mMediaHelper.openGallery();
    }

    @Override
    public void onCameraClicked() {
        mMediaHelper.openCamera();
    }

    @Override
    public void onClearImageClicked() {
        // update image view with null
        updatePersonPictureView(null);
    }

    /**
     * Left empty; the registration form triggers no action for email activation.
     */
    @Override
    public void onEmailActivationClicked() {

    }


    /**
     * The form creator reports through this whether the register button may be clicked.
     */
    @Override
    public void enableButton(boolean allowButtonClick) {

        if (mRegisterButton != null) {
            mRegisterButton.setEnabled(allowButtonClick);
        }
    }

    @Override
    public void onButtonClick() {

        // Both objects are required because the inputs are read from the form creator and
        // submitted through the model.
        if (mInputFormViewCreator != null && mPersonalDataModel != null) {
            // Nothing is submitted unless the form reports valid inputs. The true argument is
            // passed on to hasValidInputs unchanged.
            if (mInputFormViewCreator.hasValidInputs(true)) {
                // get input
                InputFormResult result = mInputFormViewCreator.getInputResult();

                // When the result is null no waiting dialog is opened, so there is nothing left
                // open to close.
                if (result != null) {

                    // wait dialog
                    DialogController.getInstance().showWaitingDialog(getActivity());

                    // register user with information and image
                    mPersonalDataModel.registerUser(mPersonalDataModel.createPersonInformation(result),
                            mPersonalDataModel.createImage(result));
                }
            }
        }
    }
    //endregion

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface RegistrationFragmentListener {
        /**
         * Called on the UI thread once registration has succeeded.
         */
        void onRegisterSuccess();
    }
}
