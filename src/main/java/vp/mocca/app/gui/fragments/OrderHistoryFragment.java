/*
 * Shows a refreshable list that puts the news feed views first and the cached offline orders
 * (checkouts) after them, and lets the user add, open or delete an order. A refresh runs a chain
 * of model requests: each model's observer notification, handled in update, starts the next
 * request with the same force flag held in mForceReload. The order is news feed, then personal
 * data, then the outside-VAT setting, then the delivery-minutes setting, then the article
 * configuration and articles. The list is rebuilt only once no model is busy. Observers are
 * registered in onResume and removed in onPause, so notifications reach the fragment only while it
 * is in the foreground.
 */
package vp.mocca.app.gui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.ble.led.BlePeripheralAdvertiser;
import com.selnera.ble.led.OrderState;
import com.selnera.ble.led.SessionIdGenerator;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.localstorage.domain.Checkout;
import com.selnera.localstorage.sqlite.OrderContract;
import com.selnera.webservice.easywsdl.Enums;

import java.util.Iterator;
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
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.OrderHistoryView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.ArticleModel;
import vp.mocca.app.model.OrderModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.ConnectivityHelper;
import vp.mocca.app.util.StringFormatHelper;

/**
 * OrderHistoryFragment class.
 * Lists the cached offline orders below the news feed.
 *
 */
public class OrderHistoryFragment extends NewsfeedPresentableModuleFragment implements OrderHistoryView.OrderHistoryClickListener, Observer {

    /**
     * Request code sent with the Bluetooth advertise permission dialog.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSION = 1;
    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    private ArticleModel mArticleModel;
    private PersonalDataModel mPersonalDataModel;
    private OrderModel mOrderModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private IFragmentInteractionListener mFragmentInteractionListener;
    /**
     * Force flag of the last updateModels call, reused by every later step of the observer-driven
     * update chain so that a swipe refresh forces all of its requests.
     */
    private boolean mForceReload;
    private TextModel mTextModel;
    /**
     * Keeps showErrorDialog from stacking dialogs; it is cleared only in that dialog's click
     * callback.
     */
    private boolean mDialogShowing;
    private ApplicationSettingModel mApplicationSettingModel;

    /**
     * Factory method to create an OrderHistoryFragment.
     * @return fragment
     */
    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep model reference
        mArticleModel = ModelManager.getInstance().getArticleModel();
        // The models come from the shared ModelManager, so their state (selected checkout, error
        // state, busy flags) is shared with the other screens.
        mOrderModel = ModelManager.getInstance().getOrderModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        setHasOptionsMenu(true);
        // Bluetooth advertising is used only when an LED configuration exists, so the permission
        // is asked for only in that case.
        if(mApplicationSettingModel.getLedConfig() != null) {
            requestBluetoothPermission();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_order_history_rv);
        mRecyclerView.setHasFixedSize(true);
        // Disable the view recycling
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(BaseView.ViewType.OrderHistoryViewType.ordinal(),0);
        // Using a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Swipe refresh layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_order_history_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe is a user-forced refresh, so every request in the chain is made with
                // force set to true.
                updateModels(true);
            }
        });
        // The adapter must exist before reload, which clears and fills it; reload here shows the
        // cached data at once, before any network update ends.
        this.loadAdapter();
        this.reload();
        // Return inflated view
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Add object as observer
        mArticleModel.addObserver(this);
        mOrderModel.addObserver(this);
        mPersonalDataModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        // While the order model is in an error state no update starts; the error dialog's callback
        // resets the state and then runs updateModels.
        if(mOrderModel.isInErrorState()) {
            showErrorDialog();
        } else {
            this.updateModels(false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Remove object as observer
        mArticleModel.deleteObserver(this);
        mOrderModel.deleteObserver(this);
        mPersonalDataModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentInteractionListener) {
            mFragmentInteractionListener = (IFragmentInteractionListener) context;
        } else {
            // The host activity is required to implement IFragmentInteractionListener, because
            // every navigation from this screen goes through it.
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInteractionListener = null;
    }

    private void loadAdapter() {
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecorator(getActivity(), R.drawable.custom_recycler_view_divider));
        mRecyclerView.setAdapter(mViewAdapter);
    }

    private void updateModels(boolean forceRefresh) {
        // The flag is stored first so that update can pass it down the chain. The spinner is
        // switched off by reload or by the error branch in update.
        mForceReload = forceRefresh;
        // Update / set refreshing status
        mSwipeRefreshLayout.setRefreshing(true);
        if (ConnectivityHelper.hasInternetConnection() && getActivity() instanceof MainActivity) {
            // When updateNewsfeedPresentableModels returns false, the chain skips the news feed
            // step and starts at the personal data model.
            if(!this.updateNewsfeedPresentableModels(mForceReload)) {
                mPersonalDataModel.update(mForceReload);
            }
        } else {
            // With no connection, or with a host other than MainActivity, the list is rebuilt from
            // cached data only.
            this.reload();
        }
     }

    private void reload() {
        // Clear adapter
        mViewAdapter.clear();
        // Add news feed views
        List<BaseView> views = getNewsfeedViews();
        for (BaseView view : views) {
            mViewAdapter.addView(view);
        }
        // Add cached checkouts
        List<Checkout> checkouts = mOrderModel.getCheckouts();
        if (!(checkouts == null || checkouts.size() <= 0)) {
            ILocalStorageService localStorageService = ServiceProvider.getInstance().getLocalStorageService();
            // The minute setting is read once from local storage and passed to every order row.
            int minutes = localStorageService.getDeliverOriginalBonCreationDateOnlyAfterMinutes();
            Iterator<Checkout> checkoutsIterator = checkouts.iterator();
            while (checkoutsIterator.hasNext()) {
                final Checkout checkout = checkoutsIterator.next();
                // Empty checkouts are discarded
                if (checkout.getSumInCent().intValue() == 0) {
                    mOrderModel.deleteCheckout(checkout);
                } else {
                    // Create view
                    OrderHistoryView view = new OrderHistoryView(checkout, minutes, getActivity(), this, mTextModel);
                    mViewAdapter.addView(view);
                }
            }
        } else {
            // A null or empty checkout list shows one info row instead. Its dynamic text falls
            // back to the string resource when the text is empty.
            String text = mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_INFONOORDER.toString());
            if (text.isEmpty()) {
                text = getResources().getString(R.string.offline_orders_info_no_order);
            }
            ToastInfoView infoView = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, text);
            mViewAdapter.addView(infoView);
        }
        // Update / stop refreshing status
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        BrandingMenuHelper.inflate(R.menu.action_menu_add, menu, getActivity(), inflater);
        // Set text at items
        menu.findItem(R.id.action_add).setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_ADD.toString()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add: {
                // When the allowed offline days have run out, the action is consumed with an info
                // dialog and no checkout is created.
                if(!mOrderModel.isWithinAllowedDaysOffline()){
                    showNeedToComeOnlineInfoDialog();
                    return true;
                }
                // Create a new checkout
                mOrderModel.insertCheckout();
                // Open order fragment
                mFragmentInteractionListener.onFragmentInteraction(OrderFragment.class);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOrderHistoryViewClick(Object source, Checkout checkout) {
        // The selection is stored in the shared order model before navigating, and the status
        // check reads it back from there.
        mOrderModel.setSelectedCheckout(checkout);
        // Only a NEW checkout is editable, and opening it depends on the offline-days limit. Any
        // other status opens the cart screen without that check.
        if (mOrderModel.getSelectedCheckout().getSyncStatus() == OrderContract.SyncStatus.NEW) {
            if(mOrderModel.isWithinAllowedDaysOffline()) {
                // Open order fragment
                mFragmentInteractionListener.onFragmentInteraction(OrderFragment.class);
            } else {
                showNeedToComeOnlineInfoDialog();
            }
        } else {
            // Open order cart fragment
            mFragmentInteractionListener.onFragmentInteraction(OrderCartFragment.class);
        }
    }

    @Override
    public void onOrderHistoryDeleteClick(Object source, final Checkout checkout) {
        // Get text
        String text = mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_REMOVEORDERQUESTION.toString());
        if (text.isEmpty()) {
            text = getResources().getString(R.string.offline_orders_remove_order_question);
        }
        // Show dialog
        DialogController.getInstance().showOkCancelDialog(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If ok is pressed
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mOrderModel.deleteCheckout(checkout);
                }
                // Close dialog
                dialog.dismiss();
            }
        }, getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delete order models selected checkout
        if(mOrderModel != null) {
            mOrderModel.setSelectedCheckout(null);
        }
    }

    /**
     * On dismissal the dialog resets the order model's error state and restarts a non-forced
     * update, so the list refreshes once the user has seen the error.
     */
    public void showErrorDialog(){
        if(mDialogShowing) {
            return;
        }
        mDialogShowing = true;
        DialogController.getInstance().showInfoDialog(mOrderModel.getErrorText(), (dialog, which) -> {
            mDialogShowing = false;
            mOrderModel.resetErrorState();
            this.updateModels(false);
        }, getActivity());
    }

    @Override
    public void update(Observable o, Object arg) {
        // If the argument is not a notify argument -> return
        if (!(arg instanceof NotifyArgument)) {
            // Only NotifyArgument notifications take part in the update chain; any other argument
            // is ignored.
            return;
        }
        // If the calling activity is null -> return
        if (getActivity() == null) {
            // A null activity means the fragment is detached and has no UI thread to post to, so
            // the notification is dropped.
            return;
        }
        // Get argument
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        // Execute on UI thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A balance-too-low card error or an order model error stops the chain here: the
                // dialog is shown, the spinner is stopped, and no further request or reload
                // follows.
                if ((notifyArgument.isErrorOccurred() && notifyArgument.getCardStatusError() == Enums.CardStatusError_CS.ERR_SALDO_TOO_LOW )|| mOrderModel.isInErrorState() ){
                    showErrorDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (notifyArgument.getIdentifier() == "application_setting_news_feed_header_settings" || notifyArgument.getIdentifier() == "news_feed_model_identifier_news_feed") {
                    // The news feed step can notify more than once; personal data is requested
                    // only once no news feed model is still busy.
                    if(!isNewsfeedPresentableModelBusy()) {
                        mPersonalDataModel.update(mForceReload);
                    }
                }
                if (notifyArgument.getIdentifier() == "identifier_get_person_data") {
                    mApplicationSettingModel.requestIsOutsideVATtoBeShownInOfflinebooking(mForceReload);
                }
                if (notifyArgument.getIdentifier() == "application_setting_is_outside_vat_to_be_shown_in_offline_booking") {
                    mApplicationSettingModel.requestDeliverOriginalBonCreationDateOnlyAfterMinutes(mForceReload);
                }
                if (notifyArgument.getIdentifier() == "application_setting_deliver_original_bon_creation_date_only_after_minutes") {
                    // Articles are updated here with force always true, and again with the stored
                    // flag once the article configuration arrives.
                    mArticleModel.update(true);
                    mApplicationSettingModel.requestOrderArticleConfiguration(mForceReload);
                }
                if(notifyArgument.getIdentifier() == "application_setting_order_article_scan_configuration") {
                    mArticleModel.update(mForceReload);
                }
                if (notifyArgument.getIdentifier() == "article_model_articles") {
                    // After articles load, the order prices are recomputed. A new random session
                    // id is saved to local storage and advertised over Bluetooth LE in the idle
                    // state, with the LED configuration.
                    mOrderModel.updateOrderPrices(false);
                    ILocalStorageService localStorageService = ServiceProvider.getInstance().getLocalStorageService();
                    localStorageService.setSessionId(SessionIdGenerator.generateRandomId());
                    BlePeripheralAdvertiser pa = new BlePeripheralAdvertiser(getContext(), localStorageService.getSessionId(), mApplicationSettingModel.getLedConfig());
                    pa.startAdvertising(OrderState.INIT_IDLE.getState());
                    boolean isOutsideVAT = mApplicationSettingModel.isOutsideVATtoBeShownInOfflinebooking();
                    // The outside-VAT setting fetched earlier in the chain is copied into local
                    // storage here.
                    ServiceProvider.getInstance().getLocalStorageService().setIsOutsideVATtoBeShownInOfflinebooking(isOutsideVAT);
                }
                // If none of the view models is busy -> reload
                if (!mOrderModel.isBusy() && !mArticleModel.isBusy() && !mApplicationSettingModel.isBusy() && !mPersonalDataModel.isBusy()) {
                    reload();
                }
            }
        });
    }

    @Override
    public void onNewsfeedFragmentInteraction(Class fragment, boolean addToBackStack) {
        // News feed navigation goes to the host activity unchanged.
        mFragmentInteractionListener.onFragmentInteraction(fragment, addToBackStack);
    }

    private void showNeedToComeOnlineInfoDialog() {
        String text = mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_BOOKINGNOTALLOWED.toString());
        if (text.isEmpty()) {
            text = getResources().getString(R.string.offline_orders_booking_not_allowed);
        }
        // The allowed offline days are turned into a string and merged into the message by
        // StringFormatHelper.format; a limit of 3 days passes "3".
        String allowedTimeOffline = String.valueOf(ServiceProvider.getInstance().getLocalStorageService().getOrderAllowedDaysOffline());
        String formattedText = StringFormatHelper.format(allowedTimeOffline, text);
        // The click listener has no action.
        DialogController.getInstance().showInfoDialog(formattedText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, getActivity());
    }

    private void requestBluetoothPermission() {
        // The dialog is shown only when the permission is missing and the device runs Android 12
        // (API 31) or later, where BLUETOOTH_ADVERTISE is a runtime permission; on older versions
        // nothing is asked.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_BLUETOOTH_ADVERTISING.toString(), new String[] {Manifest.permission.BLUETOOTH_ADVERTISE}, REQUEST_BLUETOOTH_PERMISSION, this);
            }
        }
    }
}
