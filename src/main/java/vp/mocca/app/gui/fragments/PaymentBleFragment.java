/*
 * Drives a Bluetooth payment through three phases kept in fields: scanning for cashpoints,
 * choosing one in an overlay, and polling the payment model while the chosen cashpoint may book.
 * Every step is asynchronous: the fragment sends requests to the payment and settings models and
 * reacts in handle, on the UI thread, to their notifications. A payment is active while
 * mActiveCashpoint is set; a poll two seconds after each answer asks whether it is still waiting,
 * and the final text depends on whether the configured time limit has passed since enabling.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.ble.IBleService;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.PaymentModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.ConnectivityHelper;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Pays at a cashpoint found over Bluetooth. While the screen is shown the cashpoints nearby are
 * searched; one of them is chosen in CashpointOverlayFragment (or comes preselected from a
 * notification) and allowed to book the next payment on the card. The screen then asks the back
 * end until the payment is no longer waiting: booked, or over after BluetoothPaymentLimitInSeconds.
 * The user may cancel the payment meanwhile.
 */
public class PaymentBleFragment extends Fragment implements Observer {

    /**
     * Delay in milliseconds before each status request, counted from enabling or from the previous
     * answer.
     */
    private static final long POLL_INTERVAL_MS = 2000;

    private PaymentModel mPaymentModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private TextModel mTextModel;
    private IFragmentInteractionListener mListener;
    /**
     * Bound to the main looper, so polls run on the UI thread like handle.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TextView mTvStatus;
    private Button mBtnCancel;

    /**
     * True only when this screen started the background scan, so stopScan leaves a scan started
     * elsewhere running.
     */
    private boolean mStartedScan;
    /**
     * True while the cashpoint overlay is open or requested; keeps each further nearby-cashpoint
     * notification from opening another one.
     */
    private boolean mChoosing;
    /**
     * Cashpoint of the enabled payment; null when no payment is active.
     */
    private Integer mActiveCashpoint;
    /**
     * elapsedRealtime at enabling, the start of the time limit; it keeps counting through device
     * sleep and ignores wall-clock changes.
     */
    private long mEnabledAt;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            // When the request does go out, the next poll is scheduled by handle once its answer
            // arrives, not here.
            if (mActiveCashpoint != null && !mPaymentModel.requestIsPaymentActive(mActiveCashpoint)) {
                // The model is busy with another request; ask again later.
                mHandler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public PaymentBleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaymentModel = ModelManager.getInstance().getPaymentModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_ble, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_payment_ble_title);
        mTvStatus = view.findViewById(R.id.tv_payment_ble_status);
        mBtnCancel = view.findViewById(R.id.btn_payment_ble_cancel);
        tvTitle.setText(mTextModel.getDynamicText(TextKeys.PAYMENT_PAYMENTTYPEBLETITLE.toString()));
        mBtnCancel.setText(mTextModel.getDynamicText(TextKeys.GENERAL_CANCEL.toString()));
        mBtnCancel.setOnClickListener(v -> {
            // Does nothing until a payment is enabled; otherwise it stops polling and asks the
            // model to cancel, and the screen resets when the cancel notification arrives.
            if (mActiveCashpoint != null) {
                mHandler.removeCallbacks(mPoll);
                mPaymentModel.cancelPaymentRequest(mActiveCashpoint);
            }
        });
        // Hidden until a payment is enabled; finishPayment hides it again.
        mBtnCancel.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaymentModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        // Refreshes the time limit that the timeout check in handle reads.
        mApplicationSettingModel.requestBluetoothPaymentLimitInSeconds(false);

        // The overlay sits on top and resumes with this screen; only a closed one ends the choosing.
        mChoosing = getParentFragmentManager().findFragmentByTag(CashpointOverlayFragment.class.getName()) != null;
        // Returning with an active payment only restarts polling; removing pending polls first
        // keeps two poll chains from running.
        if (mActiveCashpoint != null) {
            mHandler.removeCallbacks(mPoll);
            mHandler.postDelayed(mPoll, POLL_INTERVAL_MS);
            return;
        }
        Integer selected = mPaymentModel.getSelectedCashpoint();
        // A preselected cashpoint is enabled directly with no scan; the enable notification
        // carries on from there.
        if (selected != null) {
            // Chosen in the cashpoint-nearby notification.
            mPaymentModel.enablePayment(selected);
            return;
        }
        // Without Bluetooth only a hint is shown; the check runs again on the next resume.
        if (!ConnectivityHelper.isBluetoothEnabled(getActivity())) {
            mTvStatus.setText(mTextModel.getDynamicText(TextKeys.PAYMENT_BLEBLUETOOTHNOTACTIVATED.toString()));
            return;
        }
        mTvStatus.setText(mTextModel.getDynamicText(TextKeys.GENERAL_SCANFORCASHPOINTS.toString()));
        mPaymentModel.update(false);
        IBleService bleService = ServiceProvider.getInstance().getBleService();
        // A background scan that is already running is reused and left unowned by this screen.
        if (!bleService.isRunningInBackground()) {
            bleService.startScanBackground(null, mApplicationSettingModel.getForegroundBetweenScanInterval());
            // Read back rather than set to true, so ownership is only claimed if the scan is
            // actually running.
            mStartedScan = bleService.isRunningInBackground();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaymentModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        mHandler.removeCallbacks(mPoll);
        // Leaving the screen stops polling and any scan this screen started; an active payment
        // resumes polling in onResume.
        stopScan();
    }

    private void stopScan() {
        if (mStartedScan) {
            ServiceProvider.getInstance().getBleService().stopScanBackground();
            mStartedScan = false;
        }
    }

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
        mListener = null;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(() -> handle(notifyArgument));
    }

    private void handle(NotifyArgument notifyArgument) {
        String identifier = notifyArgument.getIdentifier();
        // Identifiers are compared by reference against the model's constants.
        if (identifier == PaymentModel.IDENTIFIER_CASHPOINTS_NEARBY) {
            // Opens the overlay only when no payment is active, none is being chosen and at least
            // one cashpoint is nearby.
            if (mActiveCashpoint == null && !mChoosing && !mPaymentModel.getCashpointsNearby().isEmpty() && mListener != null) {
                // One overlay is enough: the scan stops while the user chooses.
                mChoosing = true;
                stopScan();
                // By the interface's parameter order this is no animation, replacing the previous
                // fragment.
                mListener.onFragmentInteraction(CashpointOverlayFragment.class, false, true);
            }
        } else if (identifier == PaymentModel.IDENTIFIER_ENABLE_PAYMENT) {
            // Read before clearing so the enabled cashpoint stays known; clearing keeps the next
            // resume from enabling it again.
            Integer cashpoint = mPaymentModel.getSelectedCashpoint();
            mPaymentModel.clearSelectedCashpoint();
            // On error the model's message is shown and no payment becomes active.
            if (notifyArgument.isErrorOccurred()) {
                mTvStatus.setText(notifyArgument.getErrorMessage());
                return;
            }
            stopScan();
            mActiveCashpoint = cashpoint;
            mEnabledAt = SystemClock.elapsedRealtime();
            // The cashpoint number is formatted into the active-payment text.
            mTvStatus.setText(StringFormatHelper.format(String.valueOf(mActiveCashpoint), mTextModel.getDynamicText(TextKeys.PAYMENT_BLEPAYMENTACTIVE.toString())));
            mBtnCancel.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mPoll, POLL_INTERVAL_MS);
        } else if (identifier == PaymentModel.IDENTIFIER_IS_PAYMENT_ACTIVE && mActiveCashpoint != null) {
            // Still waiting with no error: poll again.
            if (!notifyArgument.isErrorOccurred() && mPaymentModel.isPaymentActive()) {
                mHandler.postDelayed(mPoll, POLL_INTERVAL_MS);
                return;
            }
            // No longer waiting: booked, unless the time for paying ran out.
            boolean timedOut = SystemClock.elapsedRealtime() - mEnabledAt >= mApplicationSettingModel.getBluetoothPaymentLimitInSeconds() * 1000L;
            // An error before the limit is treated as passing and polled again; after the limit it
            // ends as cancelled, and no error with nothing waiting ends as done.
            if (notifyArgument.isErrorOccurred() && !timedOut) {
                mHandler.postDelayed(mPoll, POLL_INTERVAL_MS);
                return;
            }
            finishPayment(timedOut ? TextKeys.PAYMENT_BLEPAYMENTCANCELLED : TextKeys.PAYMENT_BLEPAYMENTDONE);
        } else if (identifier == PaymentModel.IDENTIFIER_CANCEL_PAYMENT && mActiveCashpoint != null) {
            // A cancel notification only resets the screen while a payment is active.
            finishPayment(TextKeys.PAYMENT_BLEPAYMENTCANCELLED);
        }
    }

    private void finishPayment(TextKeys text) {
        // Clears the payment and allows a new overlay; the scan stopped at enabling is not
        // restarted here, only by the next resume.
        mActiveCashpoint = null;
        mChoosing = false;
        mBtnCancel.setVisibility(View.GONE);
        mTvStatus.setText(mTextModel.getDynamicText(text.toString()));
    }
}
