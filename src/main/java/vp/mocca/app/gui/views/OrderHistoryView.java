/*
 * Binds one locally stored checkout into a history row. The date text depends on the creation time
 * and mMinutes, and the sum is the checkout's cents behind a translated total label. Taps on the
 * row or on the delete icon go to the listener together with the checkout. The text model is
 * passed in rather than looked up.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.localstorage.domain.Checkout;

import java.util.Date;
import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.OrderHistoryViewHolder;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Row for one cached offline order: its date, total and a delete button. The time of day is shown
 * only once the order is older than the configured minutes; before that the row shows the date
 * alone.
 */
public class OrderHistoryView extends BaseView {

    public interface OrderHistoryClickListener {
        void onOrderHistoryViewClick(Object source, Checkout checkout);

        void onOrderHistoryDeleteClick(Object source, Checkout checkout);
    }

    private final Checkout mCheckout;
    /**
     * The age threshold in minutes; 0 shows the time for every checkout not dated in the future.
     */
    private final int mMinutes;
    private final OrderHistoryClickListener mListener;
    private final TextModel mTextModel;
    private OrderHistoryViewHolder mViewHolder;

    public OrderHistoryView(Checkout checkout, int minutes, Activity activity, OrderHistoryClickListener listener, TextModel textModel) {
        super(ViewType.OrderHistoryViewType, activity);
        mCheckout = checkout;
        mMinutes = minutes;
        mListener = listener;
        mTextModel = textModel;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (OrderHistoryViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            Date created = mCheckout.getCreationDate();
            if (created == null) {
                mViewHolder.mTvDate.setText("-");
            } else if (System.currentTimeMillis() - created.getTime() >= mMinutes * 60000L) {
                mViewHolder.mTvDate.setText(StringFormatHelper.format(created, "dd.MM.yyyy HH:mm"));
            } else {
                mViewHolder.mTvDate.setText(StringFormatHelper.formatDate(created));
            }

            mViewHolder.mTvSum.setText(mTextModel.getDynamicText(TextKeys.GENERAL_TOTAL.toString()) + " "
                    + StringFormatHelper.formatCentsToEurosWithCurrency(mCheckout.getSumInCent()));

            mViewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both click handlers check for a listener, so a row built without one still
                    // binds and ignores taps.
                    if (mListener != null) {
                        mListener.onOrderHistoryViewClick(OrderHistoryView.this, mCheckout);
                    }
                }
            });
            mViewHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onOrderHistoryDeleteClick(OrderHistoryView.this, mCheckout);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception is logged, and the row keeps whatever was set before it.
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for OrderHistoryView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
