/*
 * Shows the transaction model's latest receipt as a home card with its kind, its creation date and
 * its number. Each bind sets up the assistant indicator, asks the model again for the latest
 * receipt and looks up localized texts through the text model. So a rebind through update shows
 * any newer receipt. The tap handler is set whether or not a receipt exists.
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
import vp.mocca.app.gui.views.viewholder.HomeTransactionCardViewHolder;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Home card of the latest receipt of the transaction model: its kind (top-up, payout or payment),
 * its date and its receipt number. A tap goes to ClickListener, a long press to the assistant
 * listener.
 */
public class HomeTransactionCardView extends AssistantIndicatorView<HomeTransactionCardViewHolder> {

    private HomeTransactionCardViewHolder mViewHolder;
    private TransactionModel mTransactionModel;
    private ClickListener mListener;

    public interface ClickListener {
        void onHomeTransactionCardViewClick(Object sender);
    }

    public HomeTransactionCardView(TransactionModel transactionModel, ClickListener listener, Activity activity) {
        super(ViewType.HomeTransactionCardViewType, activity);
        mTransactionModel = transactionModel;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // Stored before the null check, so binding null drops the old holder and update then does
        // nothing.
        mViewHolder = (HomeTransactionCardViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            // Runs after mViewHolder is stored, so setAssistantListener can reach the card.
            setUpAssistantView(mViewHolder);

            Bon bon = mTransactionModel.getLatestBon();
            // With no receipt the three texts are not touched by this bind.
            if (bon != null) {
                TextModel textModel = ModelManager.getInstance().getTextModel();
                // The receipt type picks the text key, and the key's name is the lookup key for
                // the localized title.
                mViewHolder.mTvTitle.setText(textModel.getDynamicText(getTitleKey(bon.getBonType()).toString()));
                // A receipt without a creation date shows "-".
                mViewHolder.mTvDate.setText(bon.getBonCreationDate() != null ? StringFormatHelper.formatDate(bon.getBonCreationDate()) : "-");
                // The localized bill label and the receipt number, joined by one space.
                mViewHolder.mTvBonNumber.setText(textModel.getDynamicText(TextKeys.TRANSACTION_BILL.toString()) + " " + bon.getBonNumber());
            }

            mViewHolder.mCard.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onHomeTransactionCardViewClick(HomeTransactionCardView.this);
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in home transaction card view", ex.getMessage());
        }
    }

    /**
     * Charging maps to the top-up text and Payout to the payout text; any other type, null
     * included, falls back to the payment text.
     */
    private static TextKeys getTitleKey(Bon.BonType bonType) {
        if (bonType == Bon.BonType.Charging) {
            return TextKeys.PAYMENT_TOPUP;
        }
        if (bonType == Bon.BonType.Payout) {
            return TextKeys.TRANSACTION_PAYOUT;
        }
        return TextKeys.MODULE_PAYMENT;
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }

    @Override
    protected void setAssistantListener(View.OnLongClickListener listener) {
        // Needs a bound holder; a null mViewHolder would throw here.
        mViewHolder.mCard.setOnLongClickListener(listener);
    }
}
