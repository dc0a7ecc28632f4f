/*
 * Binds the top-up card from three sources: texts from the shared text model, the latest top-up
 * receipt from the transaction model, and the charging permission from the credit model. The
 * button is enabled only when charging is allowed, and its click passes this view to the listener.
 * update goes through runOnUiThread, so the rebind runs on the UI thread whichever thread notifies
 * the observer.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.responses.Bon;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.customviews.branding.BrandingTextViewType;
import vp.mocca.app.gui.views.viewholder.TopupViewHolder;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Top-up card of the credit screen: the date of the last top-up from the given transaction model
 * and a button that asks the listener to open the top-up.
 */
public class TopupView extends BaseView {

    private TopupViewHolder mViewHolder;
    private CreditModel mCreditModel;
    private TransactionModel mTransactionModel;
    /**
     * May be null, in which case the button click does nothing.
     */
    private ClickListener mListener;

    public interface ClickListener {
        void onTopupNowButtonClicked(Object sender);
    }

    public TopupView(CreditModel creditModel, TransactionModel transactionModel, ClickListener listener, Activity activity) {
        super(ViewType.TopupViewType, activity);
        mCreditModel = creditModel;
        mTransactionModel = transactionModel;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // The holder is stored before the null check, so a null argument clears it and later
        // update calls bind nothing.
        mViewHolder = (TopupViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            TextModel textModel = ModelManager.getInstance().getTextModel();
            mViewHolder.mTvTitle.setBrandingStyle(BrandingTextViewType.Header);
            mViewHolder.mTvTitle.setText(textModel.getDynamicText(TextKeys.PAYMENT_TOPUPTITLE.toString()));

            // A missing transaction model counts like having no top-up. Both cases, and a receipt
            // without a creation date, show "-" as the date.
            Bon lastTopup = mTransactionModel != null ? mTransactionModel.getLatestTopUp() : null;
            mViewHolder.mTvLastTopupTitle.setText(textModel.getDynamicText(TextKeys.PAYMENT_LASTTRANSACTIONS.toString()));
            mViewHolder.mTvLastTopup.setText(lastTopup != null && lastTopup.getBonCreationDate() != null
                    ? StringFormatHelper.formatDate(lastTopup.getBonCreationDate()) : "-");

            mViewHolder.mBtnTopup.setText(textModel.getDynamicText(TextKeys.PAYMENT_TOPUP.toString()));
            // This is evaluated again on every bind, so an update after the credit model changes
            // refreshes the button state.
            mViewHolder.mBtnTopup.setEnabled(mCreditModel.isChargingAllowed());
            mViewHolder.mBtnTopup.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onTopupNowButtonClicked(TopupView.this);
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in topup view", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        mActivity.runOnUiThread(() -> setGUI(mViewHolder));
    }
}
