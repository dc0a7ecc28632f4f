/*
 * Builds and drives a credit top-up screen: a recycler list of newsfeed views, a top-up payment
 * view or a no-payment-types notice, and an optional automatic reload section. The shared models
 * come from ModelManager. The fragment observes them and handles each NotifyArgument in update on
 * the UI thread, choosing a branch by its identifier string. Loading runs as a chain: updateModels
 * starts the newsfeed or settings requests, each settings response in update requests the next,
 * and the last response picks the payment connection, starts the Google Pay readiness check and
 * rebuilds the list through reload. Click handlers store the amount, type and PIN redirect in
 * fields, and onPinSuccess and doGooglePayTopUp later read them back to finish the request.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Address_DTO;
import com.selnera.webservice.easywsdl.ArrayOfPaymentType_DTO;
import com.selnera.webservice.easywsdl.PaymentType_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.AutomaticReloadView;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.CreditTopupView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.CodeScannerHelper;
import vp.mocca.app.util.IngenicoConnection;
import vp.mocca.app.util.KeyboardHelper;
import vp.mocca.app.util.PaymentConnection;
import vp.mocca.app.util.PaymentParameters;
import vp.mocca.app.util.StringFormatHelper;
import vp.mocca.app.util.WireCardConnection;

/**
 * Plays three roles at once: click listener for the two payment views it creates, and Observer of
 * the credit, personal data and settings models. All three roles read and write the same
 * pending-request fields below.
 */
public class CreditTopupFragment extends NewsfeedPresentableModuleFragment implements CreditTopupView.ClickListener, 
                                                                                     AutomaticReloadView.ClickListener,
                                                                                     Observer {

    /**
     * Implemented by the hosting context; onAttach throws unless the context implements it. The
     * readiness answer arrives asynchronously through the OnCompleteListener. onGooglePay receives
     * the amount in cents, which is 0 when only an automatic reload is being authorized, together
     * with the current payment connection.
     */
    public interface CreditTopupFragmentListener {
        void onGooglePay(int amountInCent, PaymentConnection paymentConnection);
        
        void isReadyToPayWithGoogle(PaymentConnection paymentConnection, OnCompleteListener<Boolean> completeListener );
    }
    
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Tells onPinSuccess how to continue once the PIN overlay reports success. TOPUP runs an ID
     * top-up with the stored amount and type, and AUTOMATIC_PAYMENT sends an authorization with
     * the stored reload values.
     */
    public enum PIN_SUCCESS_REDIRECT {
        TOPUP,
        AUTOMATIC_PAYMENT
    }
    
    private String mParam1;
    private String mParam2;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    
    /**
     * Both views are created once, in reload, and reused on later reloads so they keep their state
     * while the list is rebuilt. onDestroy sets both to null.
     */
    private AutomaticReloadView mAutomaticReloadView;
    private CreditTopupView mCreditTopupView;
    /**
     * Navigation callback. It is set in onAttach only when the context implements the interface
     * and cleared in onDetach; handlePaymentSuccess checks it for null before use.
     */
    private IFragmentInteractionListener mListener;
    private CreditTopupFragmentListener mCreditTopupFragmentListener;
    /**
     * Assigned from the settings model when the last response of the settings chain arrives, and
     * null before that. While it is null the automatic reload section stays hidden and the
     * googlepay branches do nothing.
     */
    private PaymentConnection mPaymentConnection;
    private ApplicationSettingModel mApplicationSettingModel;

    private CreditModel mCreditModel;
    private TransactionModel mTransactionChargeModel;
    private TextModel mTextModel;
    private PersonalDataModel mPersonalDataModel;

    private BasicRecyclerViewAdapter mViewAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    
    /**
     * Result of the latest readiness check. checkForGooglePay resets it to false first, so the
     * Google Pay type is not offered while a check is pending or after a failed check.
     */
    private boolean mIsGooglePayReady;
    /**
     * Pending one-time top-up from onChargeClicked, read back by onPinSuccess (TOPUP) and by
     * doGooglePayTopUp, which uses the stored amount.
     */
    private int mAmountInCent;
    private PaymentType_DTO mPaymentType;
    /**
     * True when the next Google Pay result belongs to an automatic reload authorization rather
     * than a top-up. Both click handlers set it before the host is asked, and doGooglePayTopUp
     * branches on it.
     */
    private boolean mIsGPayAuthorizationRequest;
    /**
     * Values from onAutomaticReloadActivateClick: the reload amount, the balance limit that
     * triggers a reload, and the payment type short name. They are reused when the PIN or Google
     * Pay step finishes.
     */
    private int mAuthReloadValueInCent;
    private int mAuthMinimumSaldoInCent;
    private String mAuthPaymentTypeString;
    /**
     * Set by each click handler before a PIN overlay can open, so onPinSuccess knows which stored
     * request to resume.
     */
    private PIN_SUCCESS_REDIRECT mPinRedirect;

    public CreditTopupFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CreditTopupFragment.
     */
    public static CreditTopupFragment newInstance(String param1, String param2) {
        // Stores both strings as fragment arguments, so Android can restore them when it recreates
        // the fragment with the empty constructor.
        CreditTopupFragment fragment = new CreditTopupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    
    //#####################################################
    //  Class implementation
    //#####################################################

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    // Handles the default options menu and returns true if the menu event was handled.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Observers are registered, and the data reloaded, each time the fragment becomes visible.
     * force is false here, while a swipe refresh passes true.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The credit model stays observed until onDestroy, so its notifications also reach update
        // while the fragment is paused; the other two models are dropped in onPause.
        mCreditModel.addObserver(this);
        mPersonalDataModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPersonalDataModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        // Cancels any web service request still running when the screen is left, so its response
        // does not arrive while these observers are detached.
        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Memberinitialisierung.
        mCreditModel = ModelManager.getInstance().getCreditModel();
        mTransactionChargeModel = ModelManager.getInstance().getmLastChargingTransactionModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTextModel = ModelManager.getInstance().getTextModel();

        // setHasOptionsMenu makes the overridden menu callbacks above reachable; both simply
        // forward to the superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_credit_topup, container, false);

        // setHasFixedSize tells the RecyclerView that adapter changes do not resize the list
        // itself.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_credit_topup_rv);
        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_credit_topup_slr);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull always forces a reload, unlike the non-forced call in onResume.
                updateModels(true);
            }
        });
        
        // The adapter starts empty here and gets its views from reload once the settings chain
        // completes.
        loadCreditTopupAdapter();

        return view;
    }

    /**
     * Shows the spinner and always forces a personal data refresh. updateNewsfeedPresentableModels
     * decides whether newsfeed models are loading. If it returns true, the newsfeed notification
     * in update later starts the connection lookup. If it returns false, the lookup starts here
     * with its first request.
     */
    private void updateModels(boolean force) {
        mSwipeRefreshLayout.setRefreshing(true);
        mPersonalDataModel.update(true);
        if (!this.updateNewsfeedPresentableModels(force)) {
            //should load app settings anyway
            mApplicationSettingModel.getWireCardInfo(force);
        }
    }

    private void loadCreditTopupAdapter() {
        // A new adapter is made on every view creation; the old list contents are not carried
        // over.
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }
    
    /**
     * Rebuilds the whole list in a fixed order: newsfeed views, the top-up header, then the top-up
     * view or the notice, then the automatic reload header and view. The last two appear only when
     * that feature is enabled and a payment connection exists.
     */
    private void reload() {
        mViewAdapter.clear();
        // Laden der Newsfeed-Views.
        for (BaseView baseView : getNewsfeedViews()) {
            mViewAdapter.addView(baseView);
        }

        // Überschrift für die Aufladungszahlungen wird eingefügt.
        HeaderItem headerItem = new HeaderItem(mTextModel.getDynamicText(TextKeys.PAYMENT_TOPUPTITLE.toString()));
        mViewAdapter.addView(new SimpleHeaderView(headerItem, getActivity()));
        
        // Aufladungszahlungen werden eingefügt, wenn welche verfügbar sind, andernfalls wird ein Hinweis angezeigt.
        ArrayOfPaymentType_DTO paymentTypes = generateTopUpPaymentTypes();
        // Example: personal data gives no usable types and Google Pay is not ready, so the list is
        // empty and the info notice is shown instead of the top-up view.
        if (!paymentTypes.isEmpty()) {
            // The view is built with the connection that exists at that moment. Later reloads only
            // pass it new payment types.
            if (mCreditTopupView == null) {
                mCreditTopupView = new CreditTopupView(mCreditModel, paymentTypes, this, mPaymentConnection, getActivity());
            }
            else {
                mCreditTopupView.updatePaymentTypes(paymentTypes);
            }
            
            mViewAdapter.addView(mCreditTopupView);
        }
        else {
            ToastInfoView toastInfoView = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, mTextModel.getDynamicText(TextKeys.PAYMENT_NOPAYMENTTYPES.toString()));
            mViewAdapter.addView(toastInfoView);
        }
        
        // Automatische Aufladung, wenn entsprechend in App-Settings aktiviert.
        if (mApplicationSettingModel.isAutomaticReloadEnabled() && mPaymentConnection != null) {
            HeaderItem automaticReloadHeaderItem = new HeaderItem(mTextModel.getDynamicText(TextKeys.PAYMENT_RELOADVALUETITLE.toString()));
            mViewAdapter.addView(new SimpleHeaderView(automaticReloadHeaderItem, getActivity()));
            ArrayOfPaymentType_DTO paymentTypesAutomaticRecharge = generateAutomaticReloadTypes();
            // Built only the first time, with the types and explanatory text of that moment, then
            // added again on each rebuild.
            if (mAutomaticReloadView == null) {
                String extendedContent = mTextModel.getDynamicText(TextKeys.PAYMENT_AUTOMATICRELOADCUSTOMERINFORMATION.toString());
                mAutomaticReloadView = new AutomaticReloadView(mApplicationSettingModel, mPersonalDataModel, paymentTypesAutomaticRecharge, mPaymentConnection, extendedContent, this, getActivity());
            }
            mViewAdapter.addView(mAutomaticReloadView);
        }
    }

    /**
     * Returns a new list, never null. It holds the personal data's usable top-up types first, and
     * the Google Pay type is appended only when the last readiness check succeeded and one-time
     * Google Pay is not disabled in settings.
     */
    private ArrayOfPaymentType_DTO generateTopUpPaymentTypes() {
        
        ArrayOfPaymentType_DTO paymentTypes = new ArrayOfPaymentType_DTO();

        ArrayOfPaymentType_DTO useableTopupPaymentTypes;
        
        // The assignment inside the condition fetches the list once; if the model returns null,
        // nothing is added.
        if (mPersonalDataModel != null && (useableTopupPaymentTypes = mPersonalDataModel.getUseableTopupPaymentTypes()) != null) {
            paymentTypes.addAll(useableTopupPaymentTypes);
        }
        
        if (mIsGooglePayReady && !mApplicationSettingModel.isGooglePayOneTimeTopupDisabled()) {
            paymentTypes.add(mCreditModel.getGooglePayPaymentType());
        }
        
        return paymentTypes;
    }

    /**
     * Same idea as generateTopUpPaymentTypes, but the recurring Google Pay setting applies. Here
     * Google Pay is also added only when the personal data model exists.
     */
    private ArrayOfPaymentType_DTO generateAutomaticReloadTypes() {
        
        ArrayOfPaymentType_DTO paymentTypesAutomaticRecharge = new ArrayOfPaymentType_DTO();
        if (mPersonalDataModel != null) {
            ArrayOfPaymentType_DTO arrayOfPaymentTypeDTOS = mPersonalDataModel.getUsableAutomaticReloadTypes();
            if (arrayOfPaymentTypeDTOS != null) {
                paymentTypesAutomaticRecharge.addAll(arrayOfPaymentTypeDTOS);
            }

            if (mIsGooglePayReady && !mApplicationSettingModel.isGooglePayRecurringTopupDisabled()) {
                paymentTypesAutomaticRecharge.add(mCreditModel.getGooglePayPaymentType());
            }
        }
        
        return paymentTypesAutomaticRecharge;
    }

    /**
     * Called from the readiness callback. It does nothing if reload has not created the view yet;
     * otherwise it passes the new types and calls the view's update with null arguments to refresh
     * it.
     */
    private void reloadPaymentTypesView(ArrayOfPaymentType_DTO paymentTypes) {
        if (mCreditTopupView != null) {
            mCreditTopupView.updatePaymentTypes(paymentTypes);
            mCreditTopupView.update(null,null);
        }
    }

    /**
     * Counterpart for the automatic reload view, with the same null guard.
     */
    private void reloadAutomaticRechargePaymentTypesView(ArrayOfPaymentType_DTO paymentTypes) {
        if (mAutomaticReloadView != null) {
            mAutomaticReloadView.updatePaymentTypes(paymentTypes);
            mAutomaticReloadView.update(null,null);
        }
    }

    /**
     * Asks the host asynchronously whether Google Pay can be used with the current connection.
     * Without a host listener the flag stays false, so Google Pay never appears. Example: if the
     * answer arrives after reload, both views get lists with Google Pay added; if it arrives
     * earlier, the guards skip the views and reload itself adds the type.
     */
    private void checkForGooglePay() {
        
        mIsGooglePayReady = false;

        if (mCreditTopupFragmentListener != null) {
            mCreditTopupFragmentListener.isReadyToPayWithGoogle(mPaymentConnection, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete( Task<Boolean> task ) {
                    if (task.isSuccessful()) {
                        ServiceProvider.getInstance().getLoggerService().logDebug("isReadyToPay success");
                        // The Boolean result is unboxed into the flag, so true makes Google Pay
                        // appear in both generated lists.
                        mIsGooglePayReady = task.getResult();
                    } 
                    else {
                        ServiceProvider.getInstance().getLoggerService().logError("isReadyToPay failed", task.getException().toString());
                        mIsGooglePayReady = false;
                    }

                    // Payment-Types-View muss aktualisiert werden
                    reloadPaymentTypesView(generateTopUpPaymentTypes());

                    // Ansicht der automatischen Aufladung ebenfalls
                    reloadAutomaticRechargePaymentTypesView(generateAutomaticReloadTypes());
                }
            });
        }
    }

    /**
     * Diese Methode wird aufgerufen um Änderungen an Modelle und Views weitergeben zu können.
     * 
     * @param o           Das Objekt das sich geändert hat. 
     * @param updateInfo  Eine Instanz von {@link NotifyArgument} welches das geänderte Objekt beschreibt. 
     **/ 
    @Override
    public void update(Observable o, final Object updateInfo) {
        // Ignores anything that is not a NotifyArgument, and returns when the fragment has no
        // activity, since every branch below needs it.
        if (!(updateInfo instanceof NotifyArgument) || getActivity() == null) {
            return; // No Update Info
        }
        
        final NotifyArgument notifyArgument = (NotifyArgument) updateInfo;
        final String identifier = notifyArgument.getIdentifier();
        
        // Ohne Identifier ist keine Zuordnung möglich.
        if (identifier == null) {
            return;
        }

        // All handling is posted to the activity's UI thread, because every branch touches views
        // or dialogs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Broadcast-Aktualisierung.
                if (notifyArgument.isUpdate() && notifyArgument.getIdentifier() == "notify_argument_broadcast") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        // Laufende Webservice-Anfragen werden abgebrochen.
                        ServiceProvider.getInstance().getWebService().cancel();
                        
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Aktualisieren des Guthabens nach Abschluss einer Kartenaufladung.
                if (identifier == "credit_model_card_topup") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showInfoDialog(
                                mTextModel.getDynamicText(TextKeys.ERROR_PAYMENTTOPUP.toString()), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mCreditModel.update(true);
                                    }
                                }, getActivity());
                    } else {
                        handlePaymentSuccess(mTextModel.getDynamicText(TextKeys.PAYMENT_TOPUPSUCCESSFUL.toString()));
                    }
                }

                // Aktualisierung der App-Settings und Bestimmung wann neu geladen werden muss.
                if ((identifier == "application_setting_news_feed_header_settings" || identifier == "news_feed_model_identifier_news_feed") && !isNewsfeedPresentableModelBusy()) {
                    mApplicationSettingModel.getWireCardInfo(true);
                }
                // Connection lookup: on success, each step checks whether its connection exists.
                // If not, it requests the next one; if so, it jumps to the settings chain through
                // requestAutomaticReload. The order runs from this identifier through the v2,
                // "application_setting_viveum", "application_setting_config" and
                // "application_setting_fiserv" identifiers to the last one. An error in any step
                // ends the lookup with a toast.
                if (identifier == "application_setting_model_wirecard") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        if (mApplicationSettingModel.getWireCardConnection() == null) {
                            mApplicationSettingModel.getWireCardV2Info(true);
                        } else {
                            requestAutomaticReload();
                        }
                    }
                }
                // Second step: reached only when the first connection was missing.
                if (identifier == "application_setting_model_wirecard_v2") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        if (mApplicationSettingModel.getWireCardV2Connection() == null) {
                            mApplicationSettingModel.getViveumInfo(true);
                        } else {
                            requestAutomaticReload();
                        }
                    }
                }
                if (identifier == "application_setting_viveum") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        if (mApplicationSettingModel.getViveumConnection() == null) {
                            mApplicationSettingModel.getSaferPayInfo(true);
                        } else {
                            requestAutomaticReload();
                        }
                    }
                }
                // This identifier answers the request sent from the previous step, and the check
                // reads the connection that request loads.
                if (identifier == "application_setting_config") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        if (mApplicationSettingModel.getSaferPayConnection() == null) {
                            mApplicationSettingModel.getFiservInfo(true);
                        } else {
                            requestAutomaticReload();
                        }
                    }
                }
                if (identifier == "application_setting_fiserv") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        if (mApplicationSettingModel.getFiservConnection() == null) {
                            mApplicationSettingModel.getIngenicoInfo(true);
                        } else {
                            requestAutomaticReload();
                        }
                    }
                }
                // Last step: it does not check its connection and always continues to the settings
                // chain.
                if (identifier == "application_setting_model_ingenico") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        requestAutomaticReload();
                    }
                }

                // Aktualisieren der Benutzerinformationen nach Änderungen.
                if (identifier == "personal_data_identifier_update_email") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        mAutomaticReloadView.checkAndActivateReload();
                    }
                }

                // Nacheinander Laden der Aufladungs-Einstellungen.
                if (identifier == "application_setting_is_automatic_reload_enabled") {
                    mApplicationSettingModel.requestWirecardReloadSaldoRangeInCent(true);
                } else if (identifier == "application_setting_wirecard_reload_saldo_range_in_cent") {
                    mApplicationSettingModel.requestWirecardReloadValueRangeInCent(true);
                } else if (identifier == "application_setting_wirecard_reload_value_range_in_cent") {
                    mApplicationSettingModel.getPinToBeEnteredForCharging(true);
                } else if (identifier == "application_setting_is_pin_to_be_entered_for_charging") {
                    mApplicationSettingModel.getIDChargingCustomerGroupSelfServiceChangeDelayInDays(true);
                } else if (identifier == "application_setting_id_charging_customer_group_self_service_change_delay_in_days") {
                    mApplicationSettingModel.getMaxPinEnteringAttempts(true);
                } else if (identifier == "application_setting_max_pin_entering_attempts") {
                    mApplicationSettingModel.requestLoyaltyIsMailAddressInAutomaticRechargeToBeShown(true);
                } else if (identifier == "application_setting_loyalty_is_mail_address_in_automatic_recharge_to_be_shown") {
                    mApplicationSettingModel.requestECIncrementDenomination(true);
                }
                if (identifier == "application_setting_loyalty_ec_increment_denomination") {
                    mApplicationSettingModel.requestIDIncrementDenomination(true);
                }
                if (identifier == "application_setting_loyalty_id_increment_denomination") {
                    mApplicationSettingModel.requestAppAndroidDisableGooglePay(true);
                }
                // End of the loading chain. It picks the payment connection, starts the
                // asynchronous Google Pay check, stops the spinner and rebuilds the list. The
                // check answer normally arrives after reload, through the refresh methods.
                if (identifier == "application_setting_app_android_disable_google_pay") {
                    mPaymentConnection = mApplicationSettingModel.getAvailablePaymentConnection();
                    checkForGooglePay();
                    mSwipeRefreshLayout.setRefreshing(false);
                    reload();
                }

                //####################################
                // Authorisierung für gut befunden?
                //####################################
                if (identifier == "creditModel_identifier_do_authorization") {
                    DialogController.getInstance().closeDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        // A Google Pay authorization needs no further page, so success is
                        // confirmed right away and closing the dialog navigates to CreditFragment.
                        if (mIsGPayAuthorizationRequest) {
                            DialogController.getInstance().closeDialog();
                                                    DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.PAYMENT_AUTOMATICRELOADACTIVATEDSUCESS.toString()), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mListener.onFragmentInteraction(CreditFragment.class, true);
                                                }
                                            }, getActivity());
                        }
                        else {
                            // Otherwise a non-empty reload URL is stored as payment parameters,
                            // together with the success text and connection, and the payment
                            // fragment is opened. An ID-type reload succeeds without a URL, and
                            // any other case shows the configuration error.
                            String paymentUrlAutomaticReload = mCreditModel.getPaymentUrlAutomaticReload();
                            if (paymentUrlAutomaticReload != null && !paymentUrlAutomaticReload.isEmpty()) {
                                mCreditModel.setCurrentPaymentParameters(new PaymentParameters(paymentUrlAutomaticReload, mTextModel.getDynamicText(TextKeys.PAYMENT_AUTOMATICRELOADACTIVATEDSUCESS.toString()), mPaymentConnection));
                                mListener.onFragmentInteraction(WireCardV2Fragment.class);
                            } else if (mAutomaticReloadView.getPaymentType() != null && "ID".equalsIgnoreCase(mAutomaticReloadView.getPaymentType().ShortName)) {
                                DialogController.getInstance().closeDialog();
                                DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.PAYMENT_AUTOMATICRELOADACTIVATEDSUCESS.toString()), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mListener.onFragmentInteraction(CreditFragment.class, true);
                                    }
                                }, getActivity());
                            } else {
                                DialogController.getInstance().closeDialog();
                                DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.ERROR_WIRECARDCONFIGURATIONINVALID.toString()), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }, getActivity());
                            }
                        }
                    }
                }

                //#######################################
                // Zahlungsdaten für gut befunden?
                //#######################################
                else if (notifyArgument.getIdentifier().equals("creditModel_identifier_do_payment")){
                    DialogController.getInstance().closeDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        // Laufende Webservice-Anfragen werden abgebrochen.
                        ServiceProvider.getInstance().getWebService().cancel();
                        
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        String paymentUrl = mCreditModel.getPaymentUrl();

                        if (paymentUrl != null && !paymentUrl.isEmpty()) {
                            mCreditModel.setCurrentPaymentParameters(new PaymentParameters(paymentUrl, mTextModel.getDynamicText(TextKeys.PAYMENT_TOPUPSUCCESSFUL.toString()), mPaymentConnection));
                            mListener.onFragmentInteraction(WireCardV2Fragment.class);
                        } else {
                            DialogController.getInstance().closeDialog();
                            DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.ERROR_WIRECARDCONFIGURATIONINVALID.toString()), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, getActivity());
                        }
                    }
                }

                //####################################
                // Mobile Zahlung für gut befunden?
                //####################################
                else if (notifyArgument.getIdentifier().equals("creditModel_identifier_do_special_payment")){
                    KeyboardHelper.closeKeyboard(getActivity());
                    DialogController.getInstance().closeDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        // Laufende Webservice-Anfragen werden abgebrochen.
                        ServiceProvider.getInstance().getWebService().cancel();
                        
                        DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        String paymentUrl = mCreditModel.getMobilePaymentUrl();

                        if (paymentUrl != null && !paymentUrl.isEmpty()) {
                            mCreditModel.setCurrentPaymentParameters(new PaymentParameters(paymentUrl, mTextModel.getDynamicText(TextKeys.PAYMENT_TOPUPSUCCESSFUL.toString()), mPaymentConnection));
                            mListener.onFragmentInteraction(WireCardV2Fragment.class);
                        } else {
                            handlePaymentSuccess(mTextModel.getDynamicText(TextKeys.PAYMENT_TOPUPSUCCESSFUL.toString()));
                        }
                    }
                }
                
                //####################################
                // Gutscheinzahlung für gut befunden?
                //####################################
                else if (notifyArgument.getIdentifier().equals("creditModel_identifier_voucher_card_topup")){
                    KeyboardHelper.closeKeyboard(getActivity());
                    DialogController.getInstance().closeDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        // Laufende Webservice-Anfragen werden abgebrochen.
                        ServiceProvider.getInstance().getWebService().cancel();

                        DialogController.getInstance().showInfoDialog(notifyArgument.getErrorMessage(), new DialogInterface.OnClickListener() {
                            @Override public void onClick( DialogInterface dialogInterface, int i) {}
                            }, getActivity());
                    } else {
                        String content = mTextModel.getDynamicText(TextKeys.PAYMENT_CREDITVOUCHERSUCCESS.toString());
                        // The cent amount is divided by 100.0 for display, for example 1250 cents
                        // becomes 12.5 before currency formatting.
                        String message = StringFormatHelper.formatWithCurrency(mCreditModel.getVoucherTopUpAmountInCent() / 100.0);
                        message = StringFormatHelper.format(message, content);
                        
                        handlePaymentSuccess(message);
                    }
                }

                //##################################
                // Benutzerdaten für gut befunden?
                //##################################
                else if (identifier == "identifier_update_person_data") {
                    DialogController.getInstance().closeDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showInfoDialog(notifyArgument.getErrorMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCreditModel.update(true);
                            }
                        }, getActivity());
                    } else {
                        handlePaymentSuccess(mTextModel.getDynamicText(TextKeys.PAYMENT_AUTOMATICRELOADDEACTIVATEDSUCESS.toString()));
                    }
                }
                
                //######################################
                //Gespeicherte Zahlungsdaten gelöscht?
                //######################################
                else if (identifier == "creditModel_identifier_delete_saved_payment_data") {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if(!notifyArgument.isErrorOccurred()) {
                        DialogController.getInstance().showToastForString(getActivity(), mTextModel.getDynamicText(TextKeys.PAYMENT_REMEMBERDATADEACTIVATED.toString()), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Refreshes credit and the last charging transaction only when both models exist, then shows
     * the message. Closing the dialog navigates to CreditFragment when a listener is still
     * attached.
     */
    private void handlePaymentSuccess(String message){
        if (mCreditModel != null && mTransactionChargeModel != null) {
            mCreditModel.update(true);

            mTransactionChargeModel.update(true);
        }

        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(CreditFragment.class, true);
                }
            }
        }, getActivity());
    }

    /**
     * Entry into the settings chain; its first response continues the chain in update.
     */
    private void requestAutomaticReload() {
        if (mApplicationSettingModel != null) {
            mApplicationSettingModel.requestIsAutomaticReloadEnabled(true);
        }
    }
    
    //#####################################################
    //  Interface implementation
    //#####################################################

    // CreditTopupView.ClickListener ###################
    @Override
    public void onChargeClicked(Object clickingView, PaymentType_DTO paymentType, int amountInCent, boolean storePaymentData) {
        this.mPaymentType = paymentType;
        this.mAmountInCent = amountInCent;
        this.mPinRedirect = PIN_SUCCESS_REDIRECT.TOPUP;
        try {
            if (paymentType != null && paymentType.ShortName != null) {
                //##############################
                // Aufladung über Zahlungsanbieter.
                //##############################
                if (paymentType.ShortName.equalsIgnoreCase("ba")) {
                    WireCardConnection wireCardConnection = mApplicationSettingModel.getWireCardConnection();
                    IngenicoConnection ingenicoConnection = mApplicationSettingModel.getIngenicoConnection();
                    if (wireCardConnection != null) {
                        // The minimum arrives as a string of cents: "500" parses to 500.0, so 400
                        // is rejected with an error dialog and 500 passes.
                        double minLoadValue = Double.parseDouble(wireCardConnection.getMinimumLoadValueInCent());
                        if (this.checkValidAmount(minLoadValue, amountInCent)) {
                            mCreditModel.setAmountInCent(amountInCent);
                            mListener.onFragmentInteraction(WireCardFragment.class);
                        }
                        else {
                            this.showErrorInvalidAmount(minLoadValue, mTextModel);
                        }
                    }
                    else if (mPaymentConnection != null) {
                        double minLoadValue = Double.parseDouble(mPaymentConnection.getMinimumLoadValueInCent());
                        if (this.checkValidAmount(minLoadValue, amountInCent)) {
                            DialogController.getInstance().showWaitingDialog(getActivity());
                            mCreditModel.updatePaymentUrl(mPaymentConnection.getRedirectUrl(), amountInCent, storePaymentData);
                        }
                        else {
                            this.showErrorInvalidAmount(minLoadValue, mTextModel);
                        }
                    }
                    else if (ingenicoConnection != null) {
                        double minLoadValue = Double.parseDouble(ingenicoConnection.getMinimumLoadValueInCent());
                        if (this.checkValidAmount(minLoadValue, amountInCent)) {
                            mCreditModel.setAmountInCent(amountInCent);
                            mListener.onFragmentInteraction(IngenicoFragment.class);
                        }
                        else {
                            this.showErrorInvalidAmount(minLoadValue, mTextModel);
                        }
                    }
                    else {
                        DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.ERROR_WIRECARDCONFIGURATIONINVALID.toString()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        }, getActivity());
                    }
                }
                //##############################
                // Aufladung mit Guthaben.
                //##############################
                else if (paymentType.ShortName.equalsIgnoreCase("id")) {
                    // With a PIN required, a null WrongPINEntries skips the attempt limit.
                    // Otherwise reaching the maximum blocks the top-up, and below it the PIN
                    // overlay opens and onPinSuccess resumes through TOPUP.
                    if (mApplicationSettingModel.isPinToBeEnteredForIdCharging()) {
                        if (mPersonalDataModel.getPersonInformation().WrongPINEntries != null && mPersonalDataModel.getPersonInformation().WrongPINEntries >= mApplicationSettingModel.getMaxPinEnteringAttempts()) {
                            DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.ERROR_TOOMANYATTEMPTS.toString()), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            }, getActivity());
                        }
                        else {
                            mListener.onFragmentInteraction(PINOverlayFragment.class, false, true);
                        }
                    }
                    else {
                        doIDTopUp(mAmountInCent, mPaymentType);
                    }
                }
                //##################################################
                // Aufladung mit Google Pay
                //##################################################
                else if (paymentType.ShortName.equalsIgnoreCase("googlepay")) {
                    // Clears the authorization flag, so the later doGooglePayTopUp sends a top-up.
                    // Nothing happens without a payment connection.
                    if (mPaymentConnection != null) {
        
                        mIsGPayAuthorizationRequest = false;
        
                        double minLoadValue = Double.parseDouble(mPaymentConnection.getMinimumLoadValueInCent());
                        if (this.checkValidAmount(minLoadValue, amountInCent)) {
        
                            mCreditTopupFragmentListener.onGooglePay(amountInCent, mPaymentConnection);
                        }
                        else {
                            this.showErrorInvalidAmount(minLoadValue, mTextModel);
                        }
                    }
                }
                //####################################
                // Aufladung mit Voucher scannen
                //####################################
                else if (paymentType.ShortName.equalsIgnoreCase("vo")){
                    // Opens the code scanner; the public doVoucherTopUp is the method that takes a
                    // voucher id and sends the request.
                    CodeScannerHelper.showScannerView(getActivity());
                }
            }
            else {
                ServiceProvider.getInstance().getLoggerService().logDebug("No payment type or shortname");
            }
        } catch (Exception exception) {
            DialogController.getInstance().showToastForString(getActivity(), mTextModel.getDynamicText(TextKeys.ERROR_ERR_OTHER.toString()), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onPaymentStorageRevoked() {
        // The result arrives as "creditModel_identifier_delete_saved_payment_data" and is
        // confirmed with a toast.
        mCreditModel.deleteSavedPaymentData();
    }

    /**
     * Uses the amount stored by the last charge click and the current connection's redirect URL;
     * without a connection it only logs a warning.
     */
    public void doGooglePayTopUp(String paymentData) {
        
        if (mPaymentConnection != null) {
            doGooglePayTopUp(mPaymentConnection.getRedirectUrl(), mAmountInCent, paymentData);
        }
        else {
            ServiceProvider.getInstance().getLoggerService().logWarn("No payment connection available");
        }
    }

    /**
     * A false return means the request was not sent, so no waiting dialog is shown; otherwise the
     * dialog stays until the voucher branch in update closes it.
     */
    public void doVoucherTopUp(String voucherId) {
        
        if (!mCreditModel.voucherTopupRequest(voucherId)) {
            ServiceProvider.getInstance().getLoggerService().logWarn("Could not send voucher topup-request");
        }
        else {
            DialogController.getInstance().showWaitingDialog(getActivity());
        }
    }
    
    /**
     * An authorization uses the stored reload values, with the payment data as the last argument
     * and no order id; doAuthorization shows its own waiting dialog. A top-up shows the dialog
     * only when the request was accepted.
     */
    private void doGooglePayTopUp(String paymentUrl, int amountInCent, String paymentData) {
        if (mIsGPayAuthorizationRequest) {
            boolean authorization = doAuthorization(mAuthReloadValueInCent, mAuthMinimumSaldoInCent, null, mAuthPaymentTypeString, paymentData);
            if (!authorization) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Could not send google pay auth, CreditModel is busy");
            }            
        }
        else {
            boolean google = mCreditModel.googlePaymentRequest(paymentUrl, amountInCent, paymentData);
            if (!google) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Could not send topup-request, CreditModel is busy");
            } else {
                DialogController.getInstance().showWaitingDialog(getActivity());
            }
        }
    }
    
    /**
     * Must follow a click handler that set mPinRedirect, because the switch reads the stored
     * request of that click.
     */
    public void onPinSuccess() {
        switch (mPinRedirect ) {
            case TOPUP:
                doIDTopUp(mAmountInCent, mPaymentType);
                break;
                
            case AUTOMATIC_PAYMENT:
                doAuthorization(mAuthReloadValueInCent, mAuthMinimumSaldoInCent, null, mAuthPaymentTypeString, null);
                break;
        }
    }

    /**
     * The type's ID goes as a string with storing disabled; the answer arrives as
     * "credit_model_card_topup". A false return leaves the screen unchanged apart from the log
     * entry.
     */
    private void doIDTopUp(int amountInCent, PaymentType_DTO paymentType) {
        boolean rechargedWithCard = mCreditModel.doCardTopUp(amountInCent, paymentType.ID.toString(), false);
        if (!rechargedWithCard) {
            ServiceProvider.getInstance().getLoggerService().logWarn("Could not send topup-request, BonusModel is busy");
        } else {
            DialogController.getInstance().showWaitingDialog(getActivity());
        }
    }

    /**
     * Shows the waiting dialog before sending, whatever the outcome, and reads the redirect URL,
     * so mPaymentConnection must be set. The answer arrives as
     * "creditModel_identifier_do_authorization", which closes the dialog.
     */
    public boolean doAuthorization(int reloadValueInCent, int minimumSaldoInCent, String orderId, String paymentType, String cardHolderId) {
        DialogController.getInstance().showWaitingDialog(getActivity());
        return mCreditModel.doAuthorizationRequest(mPaymentConnection.getRedirectUrl(), reloadValueInCent, minimumSaldoInCent, orderId, paymentType, cardHolderId);
    }

    /**
     * A negative minimum shows the unknown-limit text; otherwise the cents are converted to units
     * and combined with the limit text. Example: 500 is formatted as 5.0.
     */
    private void showErrorInvalidAmount(double minLoadValueInCent, TextModel textModel) {
        String message = textModel.getDynamicText(TextKeys.ERROR_PAYMENTTOPUPMINLOADVALUEUNKNOWNLIMIT.toString());
        if (minLoadValueInCent >= 0) {
            String loadLimit = mTextModel.getDynamicText(TextKeys.ERROR_PAYMENTTOPUPMINLOADVALUE.toString());
            message = StringFormatHelper.formatWithCurrency(minLoadValueInCent / 100.0);
            message = StringFormatHelper.format(message, loadLimit);
        }
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        }, getActivity());
    }

    // AutomaticReloadView.ClickListener ##################################################################
    @Override
    public void onAutomaticReloadActivateClick(Object clickingView, int limitValueInCent, int reloadValueInCent, PaymentType_DTO type) {
        mAuthReloadValueInCent = reloadValueInCent;
        mAuthMinimumSaldoInCent = limitValueInCent;
        mAuthPaymentTypeString = type.ShortName;
        mPinRedirect = PIN_SUCCESS_REDIRECT.AUTOMATIC_PAYMENT;
        mIsGPayAuthorizationRequest = false;
        
        try {
            if (mCreditModel != null) {

                if ("id".equalsIgnoreCase(type.ShortName)) {
                    if (mApplicationSettingModel.isPinToBeEnteredForIdCharging()) {
                        if (mPersonalDataModel.getPersonInformation().WrongPINEntries != null && mPersonalDataModel.getPersonInformation().WrongPINEntries >= mApplicationSettingModel.getMaxPinEnteringAttempts()) {
                            DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.ERROR_TOOMANYATTEMPTS.toString()), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            }, getActivity());
                        }
                        else {
                            mListener.onFragmentInteraction(PINOverlayFragment.class, false, true);
                        }
                    }
                    else {
                        doAuthorization(mAuthReloadValueInCent, mAuthMinimumSaldoInCent, null, type.ShortName, null);
                    }
                }
                else {
                    //###################################################
                    // Autorisierungsanfrage für Aufladung mit Google Pay.
                    //###################################################
                    if (type.ShortName.equalsIgnoreCase("googlepay")) {
                        if (mPaymentConnection != null) {

                            mIsGPayAuthorizationRequest = true;

                            double minLoadValue = Double.parseDouble(mPaymentConnection.getMinimumLoadValueInCent());
                            // The reload value, not a top-up amount, is checked against the
                            // minimum. Example: 2000 cents against a minimum "1000" passes.
                            if (this.checkValidAmount(minLoadValue, mAuthReloadValueInCent)) {

                                // Amount 0 is passed because nothing is charged now; the real
                                // values wait in the mAuth fields until doGooglePayTopUp sends
                                // them.
                                mCreditTopupFragmentListener.onGooglePay(0, mPaymentConnection);
                            }
                            else {
                                this.showErrorInvalidAmount(minLoadValue, mTextModel);
                            }
                            return;
                        }
                    }
                    doAuthorization(mAuthReloadValueInCent, mAuthMinimumSaldoInCent, null, type.ShortName, null);
                }
            }
        } 
        catch (Exception exception) {
            DialogController.getInstance().showToastForString(getActivity(), mTextModel.getDynamicText(TextKeys.ERROR_ERR_OTHER.toString()), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onAutomaticReloadDeactivateClicked(Object clickingView) {
        // Only the positive button deactivates; the request passes whether the mail address is
        // shown in the automatic reload settings.
        DialogController.getInstance().showOkCancelDialog(
                mTextModel.getDynamicText(TextKeys.PAYMENT_AUTOMATICRELOADDEACTIVATEQUESTION.toString()),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DialogController.getInstance().showWaitingDialog(getActivity());
                    mPersonalDataModel.deactivateAutomaticReload(mApplicationSettingModel.isMailAddressInAutomaticRechargeToBeShown());
                }
            }
        }, getActivity());
    }

    @Override
    public void onAutomaticReloadEmailChanged(Object clickingView, final String email) {
        // The email is written directly into the model's person object before any confirmation,
        // and an address object is created if it is missing.
        final PersonInformation_DTO pi = mPersonalDataModel.getPersonInformation();
        if (pi.AddressDto == null) {
            pi.AddressDto = new Address_DTO();
        }
        pi.AddressDto.Person_Email = email;
        // A null email means removal and needs confirmation; it is sent with true and the delete
        // identifier. A non-null email is sent at once with the update identifier, which update
        // handles.
        if (email == null) {
            DialogController.getInstance().showOkCancelDialog(
                    mTextModel.getDynamicText(TextKeys.PAYMENT_AUTOMATICRELOADREMOVEEMAIL.toString()),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        mPersonalDataModel.updatePersonInformation(pi, true, "personal_data_identifier_delete_email");
                    }
                }
            }, getActivity());
        }
        else {
            mSwipeRefreshLayout.setRefreshing(true);
            mPersonalDataModel.updatePersonInformation(pi, false, "personal_data_identifier_update_email");
        }
    }

    @Override
    public void onNewsfeedFragmentInteraction(Class targetFragment, boolean addToBack) {
        // Forwards newsfeed navigation unchanged to the host listener.
        mListener.onFragmentInteraction(targetFragment, addToBack);
    }
    
    private boolean checkValidAmount(double minimumLoadValueInCent, int amountInCent) {
        // Rejects any amount when the minimum is negative. Example: minimum 500.0 accepts 500 and
        // rejects 499.
        return minimumLoadValueInCent >= 0 && amountInCent >= minimumLoadValueInCent;
    }

    //#####################################################
    //  Inherited from Fragment
    //#####################################################

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // IFragmentInteractionListener is optional here, while a context without
        // CreditTopupFragmentListener makes attach throw.
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        }

        if (context instanceof CreditTopupFragmentListener) {
            mCreditTopupFragmentListener = (CreditTopupFragmentListener) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the navigation listener is cleared; the Google Pay listener reference is kept.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Final removal of the credit model observer. The two views are released so a rebuilt view
        // hierarchy creates fresh ones in reload.
        mCreditModel.deleteObserver(this);
        mCreditTopupView = null;
        mAutomaticReloadView = null;
    }

}
