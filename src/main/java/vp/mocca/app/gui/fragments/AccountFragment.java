/*
 * Shows and edits the user's account as a pull-to-refresh list: a profile input form with a save
 * button, account info, an optional change-password section, the user's cards and a logout entry.
 * Loading runs as a chain of observer notifications: person data, then the picture, then a series
 * of application-setting requests, each started by the previous one's notification, ending in
 * reload(), which rebuilds the list. Saving is a second chain: person data, a forced article
 * refresh, one more setting, the picture upload, then back navigation. onPause detaches the
 * observers and cancels web requests, and two flags let onResume restart a cut-short load or save.
 */
package vp.mocca.app.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfCardInformation_DTO;
import com.selnera.webservice.easywsdl.CardInformation_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.BaseActivity;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.ButtonItemView;
import vp.mocca.app.gui.views.CardItemView;
import vp.mocca.app.gui.views.ChangePasswordView;
import vp.mocca.app.gui.views.LogoutView;
import vp.mocca.app.gui.views.SetPasswordView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.viewholder.AccountInfoView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.ArticleModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.BitmapHelper;
import vp.mocca.app.util.CardValidationHelper;
import vp.mocca.app.util.ExportHelper;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.inputform.ImageItem;
import vp.mocca.app.util.inputform.InputFormConfiguration;
import vp.mocca.app.util.inputform.InputFormConfigurationCreator;
import vp.mocca.app.util.inputform.InputFormResult;
import vp.mocca.app.util.inputform.InputFormType;
import vp.mocca.app.util.inputform.InputFormViewCreator;

/**
 * Hosts both request chains in update(), which handles every notification on the UI thread. It
 * also serves as the callback target for the form, card, password, logout and save-button views it
 * creates in reload().
 */
public class AccountFragment extends MediaPickerFragment
    implements Observer, CardItemView.ClickListener, SetPasswordView.ClickListener,
    InputFormViewCreator.ClickListener, LogoutView.ClickListener,
    ButtonItemView.ButtonItemListener {
    /**
     * Argument keys written by newInstance; nothing else in this class reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The host activity, set in onAttach and cleared in onDestroy; onLogoutAction checks it for
     * null before logging out.
     */
    private IFragmentInteractionListener mListener;
    private PersonalDataModel mPersonalDataModel;
    private ApplicationSettingModel mApplicationSettingModel;
    /**
     * Form configurations built in reload() from the settings, text and personal data models. The
     * share action exports them, and they are null when no person information is loaded.
     */
    private List<InputFormConfiguration> mAccountConfigurations;
    private RecyclerView mRecyclerView;
    private InputFormViewCreator mInputFormViewCreator;
    private BasicRecyclerViewAdapter mViewAdapter;
    private ButtonItemView mSaveButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onPause when the refresh spinner was still showing, meaning the load chain was cut
     * off; onResume then restarts the load from the beginning.
     */
    private boolean mLoadInterrupted;
    /**
     * True from the moment a save starts until the picture upload finishes or the person-data
     * update reports an error; onResume reads it to send the save again.
     */
    private boolean mSaving;
    /**
     * The card view whose lock button was last pressed, kept so its button can be re-enabled after
     * the lock dialog closes or when the fragment resumes.
     */
    private CardItemView mCardItemView;
    private TextModel mTextModel;
    private ArticleModel mArticleModel;

    private ChangePasswordView mChangePasswordView;
    private LogoutView mLogoutView;

    /**
     * Picture bytes built from the form result when saving. Near the end of the save chain they
     * are passed to updatePersonPicture.
     */
    private byte[] mImage = null;

    /**
     * Factory that stores the two strings in the fragment's argument bundle before returning it.
     */
    public static AccountFragment newInstance(String param1, String param2) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All four models come from the shared ModelManager, so they are the same instances other
        // screens observe and update.
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        mArticleModel = ModelManager.getInstance().getArticleModel();

        // Needed so that onCreateOptionsMenu is called and the share-QR action can appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected void onMediaSelected(Bitmap bitmap) {
        // Turns the chosen image into bytes and shows it in the form's picture field. Nothing is
        // uploaded until the user saves.
        if (bitmap != null) {
            updatePersonPictureView(BitmapHelper.getBytes(bitmap));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        BrandingMenuHelper.inflate(R.menu.action_menu_share_qr, menu, getActivity(), inflater);

        // The share action is visible only when the account-details sharing setting allows it. The
        // menu is rebuilt through invalidateOptionsMenu once the load chain has fetched that
        // setting.
        menu.findItem(R.id.action_share_qr)
            .setVisible(mApplicationSettingModel.isShareAccountDetails());
        menu.findItem(R.id.action_share_qr)
            .setTitle(
                mTextModel.getDynamicText(TextKeys.ACCESSABILITY_SHARE.toString()));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share_qr) {
            // Builds a vCard string from the current form configurations. A null result means
            // nothing was exported, so there is no navigation.
            String exportedVCard =
                ExportHelper.exportAccountDetails(this.mAccountConfigurations);
            if (exportedVCard != null) {
                ServiceProvider.getInstance()
                    .getLoggerService()
                    .logDebug("Export VCard: " + exportedVCard);
                // The vCard is left in the personal data model for ShareAccountDetailsFragment to
                // read, then the host is asked to navigate there.
                mPersonalDataModel.setExportedVCard(exportedVCard);
                mListener.onFragmentInteraction(ShareAccountDetailsFragment.class);
            }

            // The click counts as handled even when the export produced nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the load chain; update() receives its first notification,
     * "identifier_get_person_data".
     */
    private void updateModels(boolean forceUpdate) {
        mPersonalDataModel.update(forceUpdate);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentInteractionListener, otherwise attaching fails
        // with a RuntimeException.
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                context.toString() + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The settings and article models are observed only from here on, and the load and save
        // chains both depend on their notifications reaching update().
        mPersonalDataModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        mArticleModel.addObserver(this);

        // Re-enables the lock button of the last card whose lock dialog may have been left open
        // when the fragment paused.
        enableLockCardButton();

        if (mLoadInterrupted) {
            mLoadInterrupted = false;
            updateModels(true);
        }
        // A save cut short by the pause is sent again from its start.
        if (mSaving) {
            mPersonalDataModel.updatePersonInformation(mPersonalDataModel.getPersonInformation());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Notifications that arrive while paused are not handled. The request chains in update()
        // therefore stop here, and the pending web requests are cancelled; onResume starts a
        // load or save cut short again.
        mPersonalDataModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        mArticleModel.deleteObserver(this);
        // The spinner is on only while the load or save chain is running. Its state records
        // whether a load was interrupted.
        mLoadInterrupted = mSwipeRefreshLayout.isRefreshing();

        // abort web-requests
        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        // Pulling to refresh reruns the whole load chain with a forced update.
        mSwipeRefreshLayout = rootView.findViewById(R.id.fragment_account_srl);
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    updateModels(true);
                }
            });

        mRecyclerView = rootView.findViewById(R.id.fragment_account_rv);
        // The list size does not depend on the adapter contents, so RecyclerView can skip
        // remeasuring itself when items change.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        FrameLayout frameLayout = rootView.findViewById(R.id.fragment_account_fl);
        // Tapping the background of this layout hides the soft keyboard.
        KeyboardHelper.setHideKeyboardOnTouch(getContext(), frameLayout);

        // The adapter starts empty; reload() fills it once the load chain completes.
        loadAccountAdapter();

        // The spinner stays on until a terminal notification calls stopRefresh. onPause uses it to
        // tell whether the load was cut short.
        mSwipeRefreshLayout.setRefreshing(true);
        // Only the personal data model is observed at this point, so that its first notification
        // is received; onResume adds the other two observers.
        mPersonalDataModel.addObserver(this);
        updateModels(true);

        return rootView;
    }

    private void loadAccountAdapter() {
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignores notifications without a NotifyArgument, and any that arrive once the fragment is
        // detached and has no activity.
        if (!(arg instanceof NotifyArgument)) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        final String identifier = notifyArgument.getIdentifier();

        // Models may notify from background threads, so all handling moves to the UI thread. Each
        // identifier check below is a separate if, so one notification triggers only its own step.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Reply to onEmailActivationClicked: the waiting dialog is replaced by an info
                // dialog saying whether the mail was sent. On error, pending web requests are also
                // cancelled.
                if (identifier == "personal_data_identifier_email_verification") {
                    DialogController.getInstance().closeDialog();
                    stopRefresh();

                    String verificationMessage = ModelManager.getInstance().getTextModel()
                                                     .getDynamicText(
                                                         TextKeys.PERSONALDATA_MAILVERIFICATIONSENT
                                                             .toString());
                    if (notifyArgument.isErrorOccurred()) {
                        ServiceProvider.getInstance().getWebService().cancel();
                        verificationMessage = ModelManager.getInstance().getTextModel()
                                                  .getDynamicText(
                                                      TextKeys.PERSONALDATA_MAILVERIFICATIONNOTSENT
                                                          .toString());
                    }

                    DialogController.getInstance().showInfoDialog(verificationMessage,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        },
                        getActivity());
                }

                // Reply to onChangePasswordClicked. On error the model's message is shown, and the
                // password fields are cleared when it is dismissed. On success a confirmation is
                // shown, and dismissing it navigates back.
                if (identifier == "personal_data_identifier_change_password") {
                    if (notifyArgument.isErrorOccurred()) {
                        ServiceProvider.getInstance().getWebService().cancel();
                        DialogController.getInstance().closeDialog();
                        stopRefresh();

                        String errorMessage = notifyArgument.getErrorMessage();
                        DialogController.getInstance().showInfoDialog(errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mChangePasswordView != null) {
                                        mChangePasswordView.clearFields();
                                    }

                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            },
                            getActivity());
                    } else {
                        String passwordChangedText =
                            ModelManager.getInstance()
                                .getTextModel()
                                .getDynamicText(TextKeys.SETTINGS_PASSWORDCHANGED.toString());

                        DialogController.getInstance().showInfoDialog(passwordChangedText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                }
                            },
                            getActivity());
                    }
                }

                // get the person data
                if (identifier == "identifier_get_person_data") {
                    // First link of the load chain. On success it requests the picture with the
                    // person's ImageId. On error it cancels pending requests, ends the spinner and
                    // shows the message, and the chain stops.
                    if (notifyArgument.isErrorOccurred()) {
                        ServiceProvider.getInstance().getWebService().cancel();
                        DialogController.getInstance().closeDialog();
                        stopRefresh();

                        String errorMessage = notifyArgument.getErrorMessage();
                        DialogController.getInstance().showInfoDialog(errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            },
                            getActivity());
                    } else {
                        mPersonalDataModel.getPersonPictureRequest(
                            mPersonalDataModel.getPersonInformation().ImageId);
                    }
                }

                // get the person picture
                if (identifier == "identifier_get_person_picture" ||
                    identifier == "identifier_skip_person_picture") {
                    if (notifyArgument.isErrorOccurred()) {
                        ServiceProvider.getInstance().getWebService().cancel();
                        DialogController.getInstance().closeDialog();
                        stopRefresh();

                        String errorMessage = notifyArgument.getErrorMessage();
                        DialogController.getInstance().showInfoDialog(errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            },
                            getActivity());

                        return;
                    } else {
                        mApplicationSettingModel.getAppRequiredPersonalFields(true);
                    }
                }

                // Each setting request below is started by the previous setting's notification.
                // The order is: required fields, hidden fields, card-lock permission,
                // password-change prevention, password complexity, account-details sharing,
                // additional contact fields.
                if (identifier == "application_setting_app_required_personal_fields") {
                    mApplicationSettingModel.getAppHiddenPersonalFields(true);
                }

                if (identifier == "application_setting_app_hidden_personal_fields") {
                    mApplicationSettingModel.isLockCardUserAllowed(true);
                }

                if (identifier == "application_setting_is_lock_card_user_allowed") {
                    mApplicationSettingModel.requestLoyaltyPreventPasswordChange(true);
                }

                if (identifier ==
                    "application_setting_loyalty_prevent_password_change") {
                    mApplicationSettingModel.getPasswordComplexity(true);
                }

                if (identifier == "application_setting_password_complexity") {
                    mApplicationSettingModel.getIsShareAccountDetails(true);
                }

                if (identifier ==
                    "application_setting_app_share_account_details") {
                    mApplicationSettingModel.requestAdditionalContactFields(true);
                }

                // Last link of the load chain. The menu is rebuilt so the share action reflects
                // the fetched setting, and reload() rebuilds the list from the loaded data.
                if (identifier ==
                    "application_setting_additional_contact_fields") {
                    DialogController.getInstance().closeDialog();

                    getActivity().invalidateOptionsMenu();

                    stopRefresh();
                    reload();
                }

                // update the person data
                if (identifier == "identifier_update_person_data") {
                    // First link of the save chain. On error it clears mSaving, cancels requests
                    // and shows the message, so onResume will not resend. On success it deletes
                    // the locally stored articles that are not booked and forces an article
                    // reload.
                    if (notifyArgument.isErrorOccurred()) {
                        mSaving = false;
                        ServiceProvider.getInstance().getWebService().cancel();
                        DialogController.getInstance().closeDialog();
                        stopRefresh();

                        String errorMessage = notifyArgument.getErrorMessage();
                        DialogController.getInstance().showInfoDialog(errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            },
                            getActivity());
                    } else {
                        // force update articles model
                        ServiceProvider.getInstance()
                            .getLocalStorageService()
                            .deleteNotBookedArticles();
                        mArticleModel.update(true);
                    }
                }

                // Article reload done; the save chain continues with the outside-VAT display
                // setting.
                if (notifyArgument.getIdentifier() == "article_model_articles") {
                    mApplicationSettingModel.requestIsOutsideVATtoBeShownInOfflinebooking(true);
                }

                // Uploads the picture bytes captured in onButtonClick; the reply arrives as
                // "identifier_set_person_picture".
                if (notifyArgument.getIdentifier() ==
                    "application_setting_is_outside_vat_to_be_shown_in_offline_booking") {
                    mPersonalDataModel.updatePersonPicture(mImage);
                }

                // End of the save chain: the saving flag is cleared, the spinner and dialog are
                // closed, and the screen is left.
                if (identifier == "identifier_set_person_picture") {
                    mSaving = false;
                    DialogController.getInstance().closeDialog();
                    stopRefresh();
                    getActivity().onBackPressed();
                }

                // Reply to onCardClicked. Every card view in the adapter is given the card id now
                // held in local storage, so exactly the stored card shows as active, then the
                // whole list is redrawn.
                if (identifier == "identifier_set_card_active") {
                    DialogController.getInstance().closeDialog();
                    stopRefresh();

                    if (mViewAdapter != null) {
                        List<BaseView> cardViews = mViewAdapter.getItems(
                            BaseView.ViewType.CardItemViewType.ordinal());
                        for (BaseView cardView : cardViews) {
                            ((CardItemView) cardView)
                                .setActiveCardId(ServiceProvider.getInstance()
                                                     .getLocalStorageService()
                                                     .getCardId());
                        }
                        mViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void reload() {
        // Rebuilds the whole list from scratch, so calling it again replaces the items instead of
        // appending.
        mViewAdapter.clear();

        final PersonInformation_DTO personInformation =
            mPersonalDataModel.getPersonInformation();
        if (personInformation != null) {
            mAccountConfigurations =
                InputFormConfigurationCreator.createAccountConfigurations(
                    mApplicationSettingModel, ModelManager.getInstance().getTextModel(),
                    mPersonalDataModel);
            // Creates the form views for the configurations inside mViewAdapter. It also gets this
            // fragment as click listener, which is how enableButton and the picture callbacks
            // arrive.
            mInputFormViewCreator = new InputFormViewCreator(mViewAdapter, mAccountConfigurations,
                getActivity(), this);

            // The save button is added only when there are form fields to save. mSaveButton stays
            // null otherwise, so enableButton does nothing.
            if (!mAccountConfigurations.isEmpty()) {
                mSaveButton = new ButtonItemView(
                    mTextModel.getDynamicText(TextKeys.GENERAL_SAVE.toString()), getActivity(),
                    this, false);
                mViewAdapter.addView(mSaveButton);
            }

            // The account info view is inserted with addViewAt, keyed by the ordinal of the image
            // view type.
            mInputFormViewCreator.addViewAt(
                new AccountInfoView(personInformation, getActivity()),
                BaseView.ViewType.InputFormImageViewType.ordinal());

            // The password section is shown only to users not from an external service whose
            // settings do not prevent password changes; mChangePasswordView is set only in that
            // case.
            if (!mPersonalDataModel.isUserFromExternalService() &&
                !mApplicationSettingModel.preventPasswordChange()) {
                HeaderItem changePasswordHeader = new HeaderItem(
                    ModelManager.getInstance().getTextModel().getDynamicText(
                        TextKeys.GENERAL_CHANGEPASSWORD.toString()));

                mViewAdapter.addView(
                    new SimpleHeaderView(changePasswordHeader, getActivity()));
                mChangePasswordView = new ChangePasswordView(getActivity(), this);
                mViewAdapter.addView(mChangePasswordView);
            }

            // cards
            ArrayOfCardInformation_DTO cards = personInformation.Cards;
            // Each card view gets the stored active card id and the lock-permission setting
            // fetched earlier in the load chain. Without a card array, the cards header is left
            // out as well.
            if (cards != null) {
                String activeCard = ServiceProvider.getInstance()
                                        .getLocalStorageService()
                                        .getCardId();

                HeaderItem cardsHeader = new HeaderItem(
                    ModelManager.getInstance().getTextModel().getDynamicText(
                        TextKeys.SETTINGS_CARDS.toString()));

                mViewAdapter.addView(new SimpleHeaderView(cardsHeader, getActivity()));
                for (CardInformation_DTO card : cards) {
                    CardItemView cardItemView = new CardItemView(
                        card, mApplicationSettingModel.isLockCardUserAllowed(), activeCard,
                        this, getActivity());
                    mViewAdapter.addView(cardItemView);
                }
            }

            // The logout entry is added last, so it is always the final item whenever person
            // information exists.
            mLogoutView = new LogoutView(getActivity(), this);
            mViewAdapter.addView(mLogoutView);
        } else {
            // Without person information the list stays empty, and the share export gets null
            // configurations.
            mAccountConfigurations = null;
        }
    }

    private void updatePersonPictureView(byte[] imageBytes) {
        // Has an effect only after reload() has built the form. The picture configuration is
        // copied with a new ImageItem and redrawn; null bytes, as sent by onClearImageClicked,
        // clear the picture.
        if (mInputFormViewCreator != null) {
            InputFormConfiguration pictureConfiguration =
                mInputFormViewCreator.getConfiguration(InputFormType.PICTURE);
            pictureConfiguration = pictureConfiguration.copy(new ImageItem(imageBytes));

            mInputFormViewCreator.invalidate(pictureConfiguration);
        }
    }

    private void enableLockCardButton() {
        if (mCardItemView != null) {
            mCardItemView.setLockCardButtonEnabled(true);
        }
    }

    private void stopRefresh() {
        // Ends the pull-to-refresh spinner. Because onPause reads this state, calling it marks the
        // current chain as finished.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onGalleryClicked() {
        // mMediaHelper is inherited from MediaPickerFragment; the result comes back through
        // onActivityResult.
        mMediaHelper.openGallery();
    }

    @Override
    public void onCameraClicked() {
        mMediaHelper.openCamera();
    }

    @Override
    public void onClearImageClicked() {
        updatePersonPictureView(null);
    }

    @Override
    public void onEmailActivationClicked() {
        DialogController.getInstance().showWaitingDialog(getActivity());

        // The reply arrives in update() as "personal_data_identifier_email_verification", which
        // closes this waiting dialog.
        mPersonalDataModel.getResendMailActivation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared so that logout confirmations answered after destruction do nothing.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The helper handles the gallery or camera result first, and only then is its bitmap read.
        // A null bitmap means no image was picked, so the form is left unchanged.
        mMediaHelper.onActivityResult(requestCode, resultCode, data);

        Bitmap bitmap = mMediaHelper.getBitmap();
        if (bitmap != null) {
            onMediaSelected(bitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results for camera or gallery access are handed to the media helper.
        mMediaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCardClicked(CardInformation_DTO cardInformation, Object sender) {
        // The result is handled in update() under "identifier_set_card_active".
        mPersonalDataModel.setCardActive(cardInformation);
    }

    @Override
    public void onCardLock(CardInformation_DTO cardInformation, Object sender) {
        if (mPersonalDataModel != null) {
            PersonInformation_DTO person = mPersonalDataModel.getPersonInformation();
            if (person != null && person.Cards != null) {
                String lockCardText = ModelManager.getInstance().getTextModel().getDynamicText(
                    TextKeys.SETTINGS_LOCKCARD.toString());
                // The warning text depends on how many cards are valid now. For example, if
                // exactly one card is still valid, the stronger lock-last-card text is shown
                // instead of the normal lock text.
                if (CardValidationHelper.getAllValidCards(person.Cards, new Date()).size() ==
                    1) {
                    lockCardText = ModelManager.getInstance().getTextModel().getDynamicText(
                        TextKeys.SETTINGS_LOCKLASTCARD.toString());
                }

                // Remembers the card view so that its lock button can be re-enabled after the
                // dialog, which may be still disabled by the view.
                if (sender instanceof CardItemView) {
                    mCardItemView = (CardItemView) sender;
                }

                DialogController.getInstance().showOkCancelDialog(lockCardText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // setCardLocked returning false means the lock could not be
                                // started, so a toast reports it. Success is not reported here.
                                if (!mPersonalDataModel.setCardLocked(cardInformation)) {
                                    DialogController.getInstance().showToastForString(
                                        getActivity(),
                                        ModelManager.getInstance()
                                            .getTextModel()
                                            .getDynamicText(
                                                TextKeys.ERROR_CARDNOTLOCKED.toString()),
                                        Toast.LENGTH_LONG);
                                }
                            }

                            // Runs for both dialog buttons, so the lock button is usable again
                            // whether the user confirmed or cancelled.
                            enableLockCardButton();

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    },
                    getActivity());
            }
        }
    }

    @Override
    public void onChangePasswordClicked(String oldPassword, String newPassword) {
        // A true result means the request was sent. The waiting dialog then stays until update()
        // receives "personal_data_identifier_change_password". A false result means the input was
        // not accepted, so no request is sent.
        if (mPersonalDataModel.changePassword(oldPassword, newPassword)) {
            DialogController.getInstance().showWaitingDialog(getActivity());
        } else {
            String authDataIncompleteText = ModelManager.getInstance()
                                                .getTextModel()
                                                .getDynamicText(
                                                    TextKeys.ERROR_ERR_INVALID_USERDATA
                                                        .toString());

            DialogController.getInstance().showInfoDialog(authDataIncompleteText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                },
                getActivity());
        }
    }

    @Override
    public void onLogoutAction() {
        ServiceProvider.getInstance().getLoggerService().logDebug("Logout clicked");

        DialogController.getInstance().showOkCancelDialog(
            mTextModel.getDynamicText(TextKeys.SETTINGS_LOGOUTINFORMATION.toString()),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button logs out, and only while the fragment is still
                    // attached to a host. The host must be a BaseActivity, because the cast is not
                    // checked.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (mListener != null) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                ((BaseActivity) activity).handleManualLogout();
                            }
                        }
                    }
                }
            },
            getActivity());
    }

    @Override
    public void enableButton(boolean enable) {
        if (mSaveButton != null) {
            mSaveButton.setEnabled(enable);
        }
    }

    @Override
    public void onButtonClick() {
        // hasValidInputs(true) must pass before the form result is read. Otherwise nothing is
        // saved.
        if (mInputFormViewCreator != null && mPersonalDataModel != null &&
            mInputFormViewCreator.hasValidInputs(true)) {
            InputFormResult inputResult = mInputFormViewCreator.getInputResult();

            if (inputResult != null) {
                // The edited values are written into the model's person information, which is then
                // sent as the update. onResume resends the same object if the save is cut short.
                mPersonalDataModel.overridePersonInformation(inputResult);

                DialogController.getInstance().showWaitingDialog(getActivity());
                // Set before the request so that a pause during the save chain leads onResume to
                // resend it.
                mSaving = true;
                mPersonalDataModel.updatePersonInformation(
                    mPersonalDataModel.getPersonInformation());

                // The picture bytes are kept for the upload step that follows the article refresh
                // in the save chain.
                mImage = mPersonalDataModel.createImage(inputResult);
            }
        }
    }
}
