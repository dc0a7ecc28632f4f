/*
 * setGUI fills the title, the balance label, the balance and the button text from the text and
 * credit models. update rebinds on the UI thread, so a notification arriving on another thread
 * still touches views only there.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.customviews.branding.BrandingTextViewType;
import vp.mocca.app.gui.views.viewholder.PayoutViewHolder;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Payout card of the credit screen: the balance that can be paid out and a button that asks the
 * listener to open the SEPA payout.
 */
public class PayoutView extends BaseView {

    private PayoutViewHolder mViewHolder;
    /**
     * Only the balance is read from it, and it is read again at every bind.
     */
    private CreditModel mCreditModel;
    private ClickListener mListener;

    public interface ClickListener {
        void onPayoutButtonClicked(Object sender);
    }

    public PayoutView(CreditModel creditModel, ClickListener listener, Activity activity) {
        super(ViewType.PayoutViewType, activity);
        mCreditModel = creditModel;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (PayoutViewHolder) viewHolder;
        // Checks the argument rather than the field; after the cast both hold the same reference.
        if (viewHolder == null) {
            return;
        }

        try {
            TextModel textModel = ModelManager.getInstance().getTextModel();
            mViewHolder.mTvTitle.setBrandingStyle(BrandingTextViewType.Header);
            mViewHolder.mTvTitle.setText(textModel.getDynamicText(TextKeys.TRANSACTION_PAYOUT.toString()));
            mViewHolder.mTvSaldoTitle.setText(textModel.getDynamicText(TextKeys.MODULE_SALDO.toString()));

            // Example: a balance of 12.5 goes through formatWithCurrency, while the marker value
            // shows "-".
            double saldo = mCreditModel.getSaldoInEuro();
            // Double.MIN_VALUE marks a balance that is not loaded yet.
            mViewHolder.mTvSaldo.setText(saldo != Double.MIN_VALUE ? StringFormatHelper.formatWithCurrency(saldo) : "-");

            // The header and the button use the same TRANSACTION_PAYOUT text.
            mViewHolder.mBtnPayout.setText(textModel.getDynamicText(TextKeys.TRANSACTION_PAYOUT.toString()));
            mViewHolder.mBtnPayout.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onPayoutButtonClicked(PayoutView.this);
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in payout view", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Posted to the UI thread because setGUI touches views. With no holder bound, setGUI
        // returns at once.
        mActivity.runOnUiThread(() -> setGUI(mViewHolder));
    }
}
