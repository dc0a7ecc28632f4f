/*
 * Fills a CreditViewHolder with titles from the text model and values from the credit and
 * transaction models: the balance, the month's consumed sum and the date of the last payment.
 * Amounts go through formatAmount. A missing transaction model, payment or date shows "-". update
 * hands the rebind to the UI thread, so models may notify from any thread.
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
import vp.mocca.app.gui.views.viewholder.CreditViewHolder;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Credit card of the credit screen: the balance, the sum consumed this month and the date of the
 * last consumption from the given transaction model.
 */
public class CreditView extends BaseView {

    private CreditViewHolder mViewHolder;
    /**
     * Neither model is reassigned after construction. The transaction model may be null, and
     * setGUI checks for that.
     */
    private CreditModel mCreditModel;
    private TransactionModel mTransactionModel;

    public CreditView(CreditModel creditModel, TransactionModel transactionModel, Activity activity) {
        super(ViewType.CreditViewType, activity);
        mCreditModel = creditModel;
        mTransactionModel = transactionModel;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (CreditViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            TextModel textModel = ModelManager.getInstance().getTextModel();
            mViewHolder.mTvSaldoTitle.setText(textModel.getDynamicText(TextKeys.MODULE_SALDO.toString()));
            // The balance is the only value here that gets the Highlight branding style.
            mViewHolder.mTvSaldo.setBrandingStyle(BrandingTextViewType.Highlight);
            mViewHolder.mTvSaldo.setText(formatAmount(mCreditModel.getSaldoInEuro()));
            mViewHolder.mTvMonthSumTitle.setText(textModel.getDynamicText(TextKeys.MODULE_MONTHLYSUM.toString()));
            mViewHolder.mTvMonthSum.setText(formatAmount(mCreditModel.getConsumedMonthSumInEuro()));

            // The latest payment stands for the last consumption.
            Bon lastConsumption = mTransactionModel != null ? mTransactionModel.getLatestPayment() : null;
            mViewHolder.mTvLastTransactionTitle.setText(textModel.getDynamicText(TextKeys.PAYMENT_LASTTRANSACTIONS.toString()));
            mViewHolder.mTvLastTransaction.setText(lastConsumption != null && lastConsumption.getBonCreationDate() != null
                    ? StringFormatHelper.formatDate(lastConsumption.getBonCreationDate()) : "-");
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in credit view", ex.getMessage());
        }
    }

    /**
     * Double.MIN_VALUE is the models' mark for "no value" and shows "-".
     */
    private String formatAmount(double amount) {
        // E.g. 12.5 is formatted with the currency, and 0 is formatted too. Only exactly
        // Double.MIN_VALUE, the smallest positive double, yields "-".
        return amount != Double.MIN_VALUE ? StringFormatHelper.formatWithCurrency(amount) : "-";
    }

    @Override
    public void update(Observable observable, Object o) {
        // Models notify from the web-service thread.
        mActivity.runOnUiThread(() -> setGUI(mViewHolder));
    }
}
