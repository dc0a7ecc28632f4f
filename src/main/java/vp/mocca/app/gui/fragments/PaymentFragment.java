/*
 * Builds the payment screen: the newsfeed views, a QR view of the payment card number, and one
 * entry for each payment module (Bluecode, BLE, NFC) that the settings, personal data and payment
 * models enable. While resumed, the fragment observes four models and rebuilds the list only after
 * the payment, settings, personal data and newsfeed models are all idle. Resuming refreshes the
 * models, starts a periodic payment model update and turns the screen on. Pausing reverses these
 * steps and requests a forced credit update. Choosing a module hands the matching fragment class
 * to the host activity, and a module preselected in PaymentModel is opened directly from onCreate.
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.itemdecorators.RecyclerViewDividerItemDecorator;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.PaymentModuleView;
import vp.mocca.app.gui.views.PaymentViewQR;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.PaymentModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.ScreenHelper;

/**
 * A simple {@link Fragment} subclass.
 * Activities that add it should implement the
 * {@link IFragmentInteractionListener} interface
 * to handle interaction events. Use the {@link PaymentFragment#newInstance} factory
 * method to create an instance of this fragment.
 */
public class PaymentFragment extends NewsfeedPresentableModuleFragment implements Observer, PaymentModuleView.ClickListener {

    /**
     * Given in seconds; it is both the first delay and the gap between automatic payment model
     * updates.
     */
    private static final int QR_AUTO_UPDATE_INTERVAL = 60;

    private BasicRecyclerViewAdapter mViewAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * These model references are all taken from ModelManager in onCreate, before any menu or view
     * method uses them.
     */
    private PaymentModel mPaymentModel;
    private CreditModel mCreditModel;
    private ApplicationSettingModel mApplicationSettingsModel;
    private PersonalDataModel mPersonalDataModel;
    private TextModel mTextModel;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private IFragmentInteractionListener mListener;

    /**
     * Not null only between startAutoUpdatingQR in onResume and stopAutoUpdatingQR in onPause.
     */
    private ScheduledExecutorService mExecutorService;

    public PaymentFragment() {
        // Required empty public constructor
    }

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu, this adds items to the action bar if it is present.
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
        // Uses mTextModel, which onCreate has already set, since options menu creation comes after
        // onCreate.
        menu.findItem(R.id.action_update).setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_update) {
            // The refresh action forces an update, just like pull to refresh.
            updateModels(true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register as observer
        mPaymentModel.addObserver(this);
        // All four registrations made here are removed again in onPause, so notifications arrive
        // only while the fragment is resumed.
        mCreditModel.addObserver(this);
        mApplicationSettingsModel.addObserver(this);
        mPersonalDataModel.addObserver(this);

        // Load barcode
        updateModels(false);

        // Update qr code automatically all x seconds
        startAutoUpdatingQR();

        // The screen helper is switched on in onResume and off in onPause.
        ScreenHelper.turnScreenOn(getActivity());
    }

    @Override
    public void onPause() {
        // A forced credit update is requested first. Observers are then removed, the running web
        // calls are cancelled and the QR timer is stopped.
        super.onPause();
        // Updates credit information
        mCreditModel.update(true);
        // Unregister as observer
        mPaymentModel.deleteObserver(this);
        mCreditModel.deleteObserver(this);
        mApplicationSettingsModel.deleteObserver(this);
        mPersonalDataModel.deleteObserver(this);

        //CoreService cancels all running async web calls
        ServiceProvider.getInstance().getWebService().cancel();

        // Disable automatic payment qr code update
        stopAutoUpdatingQR();

        ScreenHelper.turnScreenOff(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaymentModel = ModelManager.getInstance().getPaymentModel();
        mCreditModel = ModelManager.getInstance().getCreditModel();
        mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        setHasOptionsMenu(true);

        // onAttach runs before onCreate, so mListener is already set here. A preselected module
        // opens straight away, and clearing the selection keeps a recreated fragment from opening
        // it again.
        if (mListener != null && mPaymentModel != null && mPaymentModel.getSelectedModuleType() != null) {
            showPaymentModule(mPaymentModel.getSelectedModuleType());
            mPaymentModel.setSelectedModuleType(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        mRecyclerView = rootView.findViewById(R.id.fragment_payment_rv);
        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull to refresh updates all models
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_payment_srl);
        // Pull to refresh forces an update and bypasses cached data.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });
        loadPaymentAdapter();
        return rootView;
    }

    /**
     * Load the recycler view adapter
     */
    private void loadPaymentAdapter() {
        mViewAdapter = new BasicRecyclerViewAdapter();
        // The divider decoration is added to the newly inflated list, so it appears once for each
        // view.
        mRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecorator(getActivity(), R.drawable.custom_recycler_view_divider));
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            // The host must implement the listener; otherwise attaching fails with a
            // RuntimeException that names the context.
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
     * Start an update for all model data
     *
     * @param isForced true (no data caching), otherwise false
     */
    private void updateModels(boolean isForced) {
        // The flags are combined with OR. For example, if update returns false,
        // getAllCustomerGroupInformation returns true and the newsfeed call returns false, the
        // result is true, and the spinner keeps turning until update() sees all models idle.
        boolean paymentModelIsRefreshing = false;
        try {
            mSwipeRefreshLayout.setRefreshing(true);

            paymentModelIsRefreshing |= mPaymentModel.update(isForced);
            paymentModelIsRefreshing |= mPersonalDataModel.getAllCustomerGroupInformation(isForced);
            paymentModelIsRefreshing |= updateNewsfeedPresentableModels(isForced);

        } catch (Exception e) {
            // After an exception, only the flags collected before the throw decide whether the
            // spinner is turned off below.
            ServiceProvider.getInstance().getLoggerService()
                    .logError("Exception while updating payment model", e.getMessage());
        }


        // If no call reports a refresh in progress, no observer callback will stop the spinner, so
        // it is stopped here.
        if (!paymentModelIsRefreshing)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void update(Observable subject, Object dataContainer) {
        // Other payloads are ignored, and so is any notification that arrives while the fragment
        // has no activity to post UI work to.
        if (!(dataContainer instanceof NotifyArgument))
            return;
        if (getActivity() == null)
            return;

        final NotifyArgument notifyArgument = (NotifyArgument) dataContainer;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If this is a broadcast that should show an error message, show a toast
                if (notifyArgument.isUpdate() && notifyArgument.getIdentifier() == "notify_argument_broadcast" && notifyArgument.isErrorOccurred()) {
                    // The toast appears only for an update broadcast that carries an error; the
                    // list is still rebuilt below if every model is idle.
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                }
                if (notifyArgument.getIdentifier() == "application_setting_news_feed_header_settings") {
                    // The header-settings notification triggers a forced request for the Bluecode
                    // configuration, which keeps the settings model busy until it answers.
                    mApplicationSettingsModel.requestBluecodeConfiguration(true);
                }
                // Do not update the content until all models received the data from the service
                if (!mPaymentModel.isBusy() && !mApplicationSettingsModel.isBusy() && !mPersonalDataModel.isBusy() && !isNewsfeedPresentableModelBusy()) {
                    // The spinner stops and the list is rebuilt only when all four busy checks
                    // pass, so earlier notifications change nothing.
                    mSwipeRefreshLayout.setRefreshing(false);
                    reload();
                }
            }
        });
    }

    private void reload() {
        // Newsfeed views come first, then the QR code, then the module entries in the order
        // Bluecode, BLE, NFC.
        mViewAdapter.clear();

        Collection<BaseView> newsfeedViews = getNewsfeedViews();
        for (BaseView view : newsfeedViews)
            mViewAdapter.addView(view);

        if (mPaymentModel != null) {
            // The card number is passed to the QR view as the model returns it, even if it is
            // null.
            String cardNumber = mPaymentModel.getCardNumber();
            PaymentViewQR paymentViewQR = new PaymentViewQR(cardNumber, getActivity());
            mViewAdapter.addView(paymentViewQR);
        }

        // The Bluecode entry appears only after a configuration has been loaded.
        if (mApplicationSettingsModel != null && mApplicationSettingsModel.getBluecodeConfiguration() != null) {
            mViewAdapter.addView(new PaymentModuleView(getActivity(), PaymentModel.PaymentModuleType.BLUECODE, this));
        }

        if (mPersonalDataModel != null && mPersonalDataModel.isBleFeatureEnabled()) {
            mViewAdapter.addView(new PaymentModuleView(getActivity(), PaymentModel.PaymentModuleType.BLE, this));
        }

        if (mPaymentModel != null && mPaymentModel.getIsHceAllowed()) {
            mViewAdapter.addView(new PaymentModuleView(getActivity(), PaymentModel.PaymentModuleType.NFC, this));
        }
    }

    private void showPaymentModule(PaymentModel.PaymentModuleType selectedModuleType) {
        // Any other module type falls through and nothing happens.
        switch (selectedModuleType) {
            case BLUECODE:
                mListener
                        .onFragmentInteraction(BluecodeFragmentKotlin.class);
                break;
            case BLE:
                mListener
                        .onFragmentInteraction(PaymentBleFragment.class);
                break;
            case NFC:
                mListener
                        .onFragmentInteraction(PaymentNfcFragment.class);
                break;
        }
    }

    private void stopAutoUpdatingQR() {
        if (mExecutorService != null) {
            // shutdownNow drops the pending run. Setting the field to null lets
            // startAutoUpdatingQR create a new executor on the next resume.
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }

    private void startAutoUpdatingQR() {
        // A new single-thread executor is created on each resume, and the previous one was shut
        // down in onPause.
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // The update itself runs on the UI thread, not on the executor thread, and it is
                // not forced, so cached data may be used.
                activity.runOnUiThread(() -> {
                            if (mPaymentModel != null) {
                                mPaymentModel.update(false);
                            }
                        }
                );
            }
        }, QR_AUTO_UPDATE_INTERVAL, QR_AUTO_UPDATE_INTERVAL, TimeUnit.SECONDS);
    }

    @Override
    public void onItemClicked(View view, Object item, PaymentModel.PaymentModuleType moduleType) {
        // A click on a module entry opens the same fragment that a preselected module would open.
        showPaymentModule(moduleType);
    }

    @Override
    public void onNewsfeedFragmentInteraction(Class fragment, boolean addToBackStack) {
        // Forwards the newsfeed view's navigation request unchanged to the host activity.
        mListener.onFragmentInteraction(fragment, addToBackStack);
    }
}
