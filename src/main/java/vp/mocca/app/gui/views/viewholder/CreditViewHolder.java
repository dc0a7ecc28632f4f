/*
 * Pairs each credit value (saldo, month sum, last transaction) with its own title view, so binding
 * can set every title and value text independently.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

/**
 * Views of the credit card item, resolved once per holder.
 */
public class CreditViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvSaldoTitle;
    public BrandingTextView mTvSaldo;
    public TextView mTvMonthSumTitle;
    public TextView mTvMonthSum;
    public TextView mTvLastTransactionTitle;
    public TextView mTvLastTransaction;

    public CreditViewHolder(View itemView) {
        super(itemView);

        mTvSaldoTitle = itemView.findViewById(R.id.tv_credit_view_item_saldo_title);
        // mTvSaldo is typed as BrandingTextView, so the view under this id must be that class; the
        // assignment casts the generic findViewById result and throws ClassCastException
        // otherwise.
        mTvSaldo = itemView.findViewById(R.id.tv_credit_view_item_saldo);
        mTvMonthSumTitle = itemView.findViewById(R.id.tv_credit_view_item_month_sum_title);
        mTvMonthSum = itemView.findViewById(R.id.tv_credit_view_item_month_sum);
        mTvLastTransactionTitle = itemView.findViewById(R.id.tv_credit_view_item_last_transaction_title);
        mTvLastTransaction = itemView.findViewById(R.id.tv_credit_view_item_last_transaction);
    }
}
