/*
 * Shows the receipts (Bon) for a chosen date range, optionally narrowed to a range of cashpoint
 * numbers, below the newsfeed views, a date picker, two cashpoint spinners and a confirm button.
 * onCreate takes the shared models from ModelManager and sets the default range. onResume
 * registers as observer and requests data, and onPause unregisters and cancels web calls. Model
 * notifications reach update(), which switches to the UI thread and then shows an error toast,
 * opens the PDF report, or rebuilds the whole list through reloadTransactions once the settings
 * and newsfeed models are idle. The chosen dates, spinner positions and saved scroll position live
 * in fields shared by all these callbacks.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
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

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.responses.Bon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.ButtonItemView;
import vp.mocca.app.gui.views.DatePickerView;
import vp.mocca.app.gui.views.SimpleHeaderView;
import vp.mocca.app.gui.views.SpinnerItemView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.gui.views.TransactionView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.DateHelper;
import vp.mocca.app.util.PDFHolder;

/**
 * This class represents a fragment to show the "last period's" {@link vp.mocca.app.gui.views.TransactionView TransactionViews} chosen by the {@link DatePickerView}.
 * Also shows general news and informations.
 *
 */
public class TransactionsFragment extends NewsfeedPresentableModuleFragment implements Observer, TransactionView.ClickListener, DatePickerView.ClickListener {

    /**
     * The list opens with the range from this many days before now until now; onCreate subtracts
     * it from the current time.
     */
    private  static final int DEFAULT_RANGE_FROM_NOW_IN_DAYS = 32;
    /**
     * Limits how far back the date picker may go: onCreate moves the minimum date six months back
     * and then to the first day of that month.
     */
    private static final int MAX_RANGE_FROM_NOW_IN_MONTH = 6;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BasicRecyclerViewAdapter mViewAdapter; //Adapter to fill recycler view
    private IFragmentInteractionListener mListener; //Interface to call onFragmentAction
    private TransactionModel mTransactionModel; //Contains all informations about transactions
    private SettingsModel mSettingsModel;
    private ApplicationSettingModel mApplicationSettingsModel;
    private Calendar mCalendarDateFrom;
    private Calendar mCalendarDateUntil;
    private Calendar mCalendarMinDate;
    /**
     * Holds an adapter item index, not a pixel offset: it is filled from
     * findFirstCompletelyVisibleItemPosition and passed to scrollToPosition.
     */
    private int mScrollY;
    /**
     * Index into getCashpointFilterRange(), set by the spinner listeners; -1 means nothing chosen,
     * and the cashpoint filter is applied only when both positions are 0 or more.
     */
    private int mCashpointNumberFromPosition = -1;
    private int mCashpointNumberUntilPosition = -1;
    /**
     * Created in reloadTransactions and reused on later rebuilds while the cashpoint range stays
     * the same, so the spinner keeps the user's selection while the list is cleared and filled again.
     */
    private SpinnerItemView mSpinnerItemViewFrom;
    private SpinnerItemView mSpinnerItemViewUntil;
    private List<String> mSpinnerNumbers;
    private TextModel mTextModel;

    public TransactionsFragment() {
        super();
        // Required empty public constructor

    }

    /**
     * Create basic instance of this fragment
     * @return A new Instance of fragment {@link TransactionsFragment}
     */
    public static TransactionsFragment newInstance(){
        TransactionsFragment fragment = new TransactionsFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Add this fragment as handler to change data
        mTransactionModel.addObserver(this);
        // Observers are added before updateModels so the notifications caused by that update reach
        // this fragment.
        mSettingsModel.addObserver(this);
        mApplicationSettingsModel.addObserver(this);

        // Not forced, so the saved scroll position survives and the list returns to where it was,
        // for example after coming back from the transaction detail.
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Remove this fragment as handler from model
        mTransactionModel.deleteObserver(this);
        mSettingsModel.deleteObserver(this);
        mApplicationSettingsModel.deleteObserver(this);

        // Pending web service calls are cancelled because the fragment no longer listens for their
        // results.
        ServiceProvider.getInstance().getWebService().cancel();
    }

    /**
     * Set all necessary variables if an instance of this class is created.
     *
     * @param savedInstanceState a reference to a {@link Bundle} which can hold all necessary settings of this fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTransactionModel = ModelManager.getInstance().getTransactionModel();
        mSettingsModel = ModelManager.getInstance().getSettingsModel();
        mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();
        mTextModel = ModelManager.getInstance().getTextModel();

        // Default range: from 32 days ago until the current moment.
        mCalendarDateFrom = Calendar.getInstance();
        DateHelper.addDays(mCalendarDateFrom, -DEFAULT_RANGE_FROM_NOW_IN_DAYS);
        mCalendarDateUntil = Calendar.getInstance();
        // Earliest allowed date: six months back, moved to the start of that month.
        mCalendarMinDate = Calendar.getInstance();
        DateHelper.addMonth(mCalendarMinDate, -MAX_RANGE_FROM_NOW_IN_MONTH);
        DateHelper.setBeginOfMonth(mCalendarMinDate);

        // Without this the fragment's menu callbacks would not be called.
        setHasOptionsMenu(true);
        resetScrollState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BrandingMenuHelper.inflate(R.menu.action_menu_transactions, menu, getActivity(), inflater);
        // Menu titles come from the text model so they follow the dynamic texts instead of the
        // static menu resource.
        menu.findItem(R.id.action_transactions_report).setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_REPORT.toString()));
        menu.findItem(R.id.action_transactions_update).setTitle(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // In case that the update item was pressed
        if (item.getItemId() == R.id.action_transactions_update) {
            // A manual refresh is forced and also resets the scroll position to the top.
            updateModels(true);
            return true;
        }

        // In case that the report item was pressed
        if (item.getItemId() == R.id.action_transactions_report) {
            requestReport();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a waiting dialog and asks the transaction model for report data for the current range.
     * The answer comes back through update() under the report identifier, which closes the dialog
     * and opens PDFFragment or shows the error. Nothing happens when the model is null.
     */
    private void requestReport() {
        if (mTransactionModel != null){
            DialogController.getInstance().showWaitingDialog(getActivity());

            // The cashpoint filter is used only when both spinners have a choice; the pair's first
            // value is the cashpoint number, so positions 0 and 2 send the numbers stored at those
            // indexes.
            if (mCashpointNumberFromPosition >= 0 && mCashpointNumberUntilPosition >= 0) {
                int numberFrom = mApplicationSettingsModel.getCashpointFilterRange().get(mCashpointNumberFromPosition).first;
                int numberUntil = mApplicationSettingsModel.getCashpointFilterRange().get(mCashpointNumberUntilPosition).first;

                mTransactionModel.requestGetReportData(mCalendarDateFrom.getTime(), mCalendarDateUntil.getTime(), numberFrom, numberUntil);
            }
            else {
                mTransactionModel.requestGetReportData(mCalendarDateFrom.getTime(), mCalendarDateUntil.getTime());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adding layout to this fragment
        View view =inflater.inflate(R.layout.fragment_transactions, container, false);
        // Find the recycler view in the layout
        mRecyclerView = (RecyclerView)view.findViewById(R.id.fragment_transactions_rv);

        //Inform recycler view to work in best performance
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.fragment_transactions_srl);
        // Pull-to-refresh forces an update, the same as the refresh menu item.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });

        //Create linear layout manager to create vertical rows
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //Add adapter which holds view for mRecyclerView
        loadTransactionsAdapter();
        return view;
    }

    private void loadTransactionsAdapter()
    {
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);
    }

    /**
     * Turns on the refresh indicator, gives the transaction model the current date range before
     * asking it to update, and also refreshes the newsfeed models. The indicator is turned off
     * again in update() once the settings and newsfeed models are not busy. Forcing also resets
     * the scroll position.
     */
    private void updateModels(boolean force) {

        if (force) {
            resetScrollState();
        }

        mSwipeRefreshLayout.setRefreshing(true);

        mTransactionModel.setRange(mCalendarDateFrom.getTime(),
                mCalendarDateUntil.getTime());
        mTransactionModel.update(force);

        // Update news and other information
        updateNewsfeedPresentableModels(force);
    }

    private void resetScrollState() {
        mScrollY = 0;
    }

    private void resetCashpointSpinners() {
        mSpinnerItemViewFrom = null;
        mSpinnerItemViewUntil = null;
        mCashpointNumberFromPosition = -1;
        mCashpointNumberUntilPosition = -1;
    }

    /**
     * Rebuilds the whole list in a fixed order: newsfeed views, date picker, the two cashpoint
     * spinners (only when a filter range exists), the confirm button, and then a progress view, an
     * empty-state note, or a header followed by one TransactionView per receipt. Ends by scrolling
     * back to the saved item index.
     */
    private void reloadTransactions() {

        // Clear old data
        mViewAdapter.clear();

        // Add any available newsfeeds to top if available
        for(BaseView baseview : getNewsfeedViews()) {
            mViewAdapter.addView(baseview);
        }

        // Add date picker view for calendar input if wanted
        final DatePickerView datePickerView = new DatePickerView(this, getActivity(),
                mCalendarDateFrom.getTime(),
                mCalendarDateUntil.getTime(),
                mCalendarMinDate.getTime(),
                null);
        // A new date picker is made on every rebuild from the current calendars; this fragment is
        // its listener, so a confirmed range arrives in onDateSetClicked.
        mViewAdapter.addView(datePickerView);

        // Spinners are shown only when the settings model has a non-null, non-empty cashpoint
        // range.
        if (mApplicationSettingsModel.getCashpointFilterRange() != null && !mApplicationSettingsModel.getCashpointFilterRange().isEmpty()) {

            List<String> numbers = new ArrayList<>();

            for (Pair<Integer, String> number : mApplicationSettingsModel.getCashpointFilterRange()) {
                // Each label is the number followed by its name in brackets, e.g. the pair (12,
                // "Bar") becomes "12 (Bar)".
                numbers.add(number.first + " (" + number.second + ")");
            }

            if (!numbers.equals(mSpinnerNumbers)) {
                mSpinnerNumbers = numbers;
                resetCashpointSpinners();
            }

            String allText = mTextModel.getDynamicText(TextKeys.TRANSACTION_CASHPOINTNOSELECTION.toString());

            String headerTextFrom = mTextModel.getDynamicText(TextKeys.TRANSACTION_CASHPOINTRANGEFROM.toString());

            // The saved position is passed only when the spinner is first built; later selections
            // are kept by the reused view itself.
            if (mSpinnerItemViewFrom == null) {
                mSpinnerItemViewFrom = new SpinnerItemView(numbers, this.getActivity(),
                        new SpinnerItemView.SpinnerItemViewListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                mCashpointNumberFromPosition = position;
                            }
                        },
                        mCashpointNumberFromPosition,
                        allText,
                        headerTextFrom);
            }

            mViewAdapter.addView(mSpinnerItemViewFrom);


            String headerTextUntil = mTextModel.getDynamicText(TextKeys.TRANSACTION_CASHPOINTRANGEUNTIL.toString());

            if (mSpinnerItemViewUntil == null) {
                mSpinnerItemViewUntil = new SpinnerItemView(numbers, this.getActivity(),
                        new SpinnerItemView.SpinnerItemViewListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                mCashpointNumberUntilPosition = position;
                            }
                        },
                        mCashpointNumberUntilPosition,
                        allText,
                        headerTextUntil);
            }

            mViewAdapter.addView(mSpinnerItemViewUntil);
        } else {
            mSpinnerNumbers = null;
            resetCashpointSpinners();
        }

        // Confirmation button
        ButtonItemView buttonItemView = new ButtonItemView(mTextModel.getDynamicText(TextKeys.GENERAL_CHOOSE.toString()), this.getActivity(),
                new ButtonItemView.ButtonItemListener() {
                    @Override
                    public void onButtonClick() {
                        // The button only asks the date picker to validate its input; the picker
                        // reports a chosen range back through this fragment's listener methods.
                        datePickerView.validate();
                    }
                });

        mViewAdapter.addView(buttonItemView);

        // Add transaction related informations
        List<Bon> bons = null;
        // Same rule as in requestReport: the model's filtered getBons is used only when both
        // positions are set, otherwise all receipts are listed.
        if (mCashpointNumberFromPosition >= 0 && mCashpointNumberUntilPosition >= 0) {
            int numberFrom = mApplicationSettingsModel.getCashpointFilterRange().get(mCashpointNumberFromPosition).first;
            int numberUntil = mApplicationSettingsModel.getCashpointFilterRange().get(mCashpointNumberUntilPosition).first;

            bons = mTransactionModel.getBons(numberFrom, numberUntil);
        }
        else {
            bons = mTransactionModel.getBons();
        }

        // Checked before the empty case, so a running load shows a progress view rather than the
        // "no transactions" note.
        if (mTransactionModel.isBusy()) {
            HeaderItem header = new HeaderItem(mTextModel.getDynamicText(TextKeys.TRANSACTION_RECEIPT_LINK.toString()));
            SimpleHeaderView simpleHeaderView = new SimpleHeaderView(header, this.getActivity());
            mViewAdapter.addView(simpleHeaderView);

            ToastInfoView toastInfoView = new ToastInfoView(this.getActivity(),
                    ToastInfoView.ToastInfoViewType.PROGRESS,
                    mTextModel.getDynamicText(TextKeys.GENERAL_PLEASEWAIT.toString()));
            mViewAdapter.addView(toastInfoView);

        } else if (bons == null || bons.isEmpty()) {
            ToastInfoView toastInfoView = new ToastInfoView(this.getActivity(),
                    ToastInfoView.ToastInfoViewType.INFO,
                    mTextModel.getDynamicText(TextKeys.TRANSACTION_NOTRANSACTIONS.toString()));
            mViewAdapter.addView(toastInfoView);
        } else {
            HeaderItem header = new HeaderItem(mTextModel.getDynamicText(TextKeys.TRANSACTION_RECEIPT_LINK.toString()));
            SimpleHeaderView simpleHeaderView = new SimpleHeaderView(header, this.getActivity());
            mViewAdapter.addView(simpleHeaderView);

            // Create a transactionView from all transactions
            for (Bon bon : bons) {
                TransactionView transactionView = new TransactionView(bon, this, this.getActivity(), true);
                mViewAdapter.addView(transactionView);
            }
        }

        // Update scroll state
        mRecyclerView.getLayoutManager().scrollToPosition(mScrollY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement IFragmentInteractionListener; attaching to any other
        // context fails at once.
        if (context instanceof IFragmentInteractionListener) {
            mListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onTransactionViewClick(Object sender) {
        // Clicks are ignored while the transaction model is loading.
        if (mTransactionModel.isBusy())
            return;

        if (sender instanceof TransactionView) {
            // Save the current scrolled position
            mScrollY = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

            Bon clickedBon = ((TransactionView) sender).getBon();
            // The clicked receipt is stored on the shared transaction model before
            // TransactionDetailFragment is opened through the host.
            mTransactionModel.setSelectedBon(clickedBon);

            // Open TransactionDetailFragment
            mListener.onFragmentInteraction(TransactionDetailFragment.class);
        }
    }

    /**
     * Called by the observed models, possibly off the UI thread; only NotifyArgument values are
     * handled, and nothing happens once the fragment has no activity. The work is posted to the UI
     * thread because it touches views.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyArgument))
            return;

        if (getActivity() == null)
            return;

        final NotifyArgument notifyArgument = (NotifyArgument)arg;

        // Invoke update/redraw from ui thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A broadcast error stops pending web calls and the refresh indicator and shows
                // the error text as a toast.
                if (notifyArgument.isErrorOccurred() && notifyArgument.getIdentifier() == "notify_argument_broadcast") {
                    ServiceProvider.getInstance().getWebService().cancel();
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                }
                else if (notifyArgument.getIdentifier() == "transaction_model_identifier_report_data") {

                    // Hide the waiting dialog
                    DialogController.getInstance().closeDialog();

                    // A failed report only shows the error; on success the PDF is handed over
                    // through PDFHolder before PDFFragment is opened to display it.
                    if (notifyArgument.isErrorOccurred()) {
                        ServiceProvider.getInstance().getWebService().cancel();

                        // Show error message
                        DialogController.getInstance().showToastForString(getActivity(),
                                notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    } else {
                        PDFHolder.getInstance().setPDF(mTransactionModel.getReport());
                        mListener.onFragmentInteraction(PDFFragment.class);
                    }
                }
                else {


                    // Reload the cashpoint filter range when the news feed header settings changed
                    if (notifyArgument.getIdentifier() == "application_setting_news_feed_header_settings") {

                        // A change in the newsfeed header settings makes the settings model
                        // request the cashpoint range again.
                        mApplicationSettingsModel.requestLoyaltyCashpointFilterRange(true);
                    }

                    // Update scroll state and remove progress notification from RecyclerView
                    if (!mApplicationSettingsModel.isBusy() && !isNewsfeedPresentableModelBusy()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        reloadTransactions();
                    }
                }
            }
        });
    }

    /**
     * Takes the confirmed dates into the shared calendars. When only one spinner has a choice,
     * that choice is copied to the other, so the filter covers a single cashpoint: from -1 and
     * until 2 become 2 and 2. Then a non-forced update keeps the scroll position.
     */
    @Override
    public void onDateSetClicked(Date dateFrom, Date dateUntil, Object sender) {
        mCalendarDateFrom.setTime(dateFrom);
        mCalendarDateUntil.setTime(dateUntil);

        // Copying is skipped until the spinners exist, which happens only when the settings model
        // has a cashpoint range.
        if (mApplicationSettingsModel != null && mApplicationSettingsModel.getCashpointFilterRange() != null && mSpinnerItemViewFrom != null && mSpinnerItemViewUntil != null) {

            // Select a valid value in spinner if not set
            if (mCashpointNumberFromPosition < 0 && mCashpointNumberUntilPosition >= 0) {
                mCashpointNumberFromPosition = mCashpointNumberUntilPosition;
                mSpinnerItemViewFrom.setItemAt(mCashpointNumberFromPosition);
            }
            else if (mCashpointNumberFromPosition >= 0 && mCashpointNumberUntilPosition < 0) {
                mCashpointNumberUntilPosition = mCashpointNumberFromPosition;
                mSpinnerItemViewUntil.setItemAt(mCashpointNumberUntilPosition);
            }
        }

        updateModels(false);
    }

    @Override
    public void onNewsfeedFragmentInteraction(Class fragment, boolean addToBackStack) {
        // Navigation asked for by the newsfeed views is passed to the host activity.
        mListener.onFragmentInteraction(fragment, addToBackStack);
    }

}
