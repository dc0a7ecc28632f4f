/*
 * Binds one receipt row from a Bon: a title chosen by its type, the receipt number with the cash
 * point in brackets, and the creation date with time. setGUI shows the click indicator and wires
 * the tap only when the row was built as clickable. Otherwise it removes any listener that a
 * reused holder may still carry. getTitle maps the receipt type to a text key and reads that text
 * from the shared text model.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.responses.Bon;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.TransactionViewHolder;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Row for one receipt: its kind, number and cash point, and its date. When clickable, a tap goes
 * to the listener, which reads the receipt back through getBon.
 */
public class TransactionView extends BaseView {

    public interface ClickListener {
        void onTransactionViewClick(Object sender);
    }

    private final Bon mBon;
    private final ClickListener mListener;
    /**
     * Fixed at construction. It decides both whether the indicator is visible and whether taps
     * reach the listener.
     */
    private final boolean mIsClickable;
    private TransactionViewHolder mViewHolder;

    public TransactionView(Bon bon, ClickListener listener, Activity activity, boolean isClickable) {
        super(ViewType.TransactionsCardViewType, activity);
        mBon = bon;
        mListener = listener;
        mIsClickable = isClickable;
    }

    public Bon getBon() {
        return mBon;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (TransactionViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvTitle.setText(getTitle());

            // "Nr. 4711 (12)" style: the receipt number, then the cash point when there is one.
            String number = mBon.getBonNumber() != null ? mBon.getBonNumber() : "-";
            if (mBon.getCashPointNumber() != null) {
                // For example, number "4711" and cash point 12 give "4711 (12)". With no number
                // but a cash point the text is "- (12)".
                number = number + " (" + mBon.getCashPointNumber() + ")";
            }
            mViewHolder.mTvNumber.setText(number);
            // The pattern gives day, month and four-digit year, then hours in 24-hour form and
            // minutes.
            mViewHolder.mTvDate.setText(mBon.getBonCreationDate() != null ? StringFormatHelper.format(mBon.getBonCreationDate(), "dd.MM.yyyy HH:mm") : "-");

            mViewHolder.mClickIndicator.setVisibility(mIsClickable ? View.VISIBLE : View.GONE);
            if (mIsClickable) {
                mViewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onTransactionViewClick(TransactionView.this);
                        }
                    }
                });
            } else {
                // Setting a click listener also makes a view clickable, so an earlier clickable
                // bind would leave the reused root clickable. Clearing the listener and the flag
                // prevents that.
                mViewHolder.mRoot.setOnClickListener(null);
                mViewHolder.mRoot.setClickable(false);
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for TransactionView", e.getMessage());
        }
    }

    private String getTitle() {
        TextKeys key;
        // Charging maps to the top-up text and Payout to the payout text. Any other type,
        // including null, falls back to the bill text.
        if (mBon.getBonType() == Bon.BonType.Charging) {
            key = TextKeys.PAYMENT_TOPUP;
        } else if (mBon.getBonType() == Bon.BonType.Payout) {
            key = TextKeys.TRANSACTION_PAYOUT;
        } else {
            key = TextKeys.TRANSACTION_BILL;
        }
        return ModelManager.getInstance().getTextModel().getDynamicText(key.toString());
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
