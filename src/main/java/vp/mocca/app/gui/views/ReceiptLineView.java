/*
 * Binds one receipt line to its row. setGUI stores the holder it is given and writes the text and
 * the amount into it. update binds again to the last stored holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.ReceiptLineViewHolder;

/**
 * One line of a receipt: a text (e.g. "2x Soup" or a VAT rate), an optional note below it and
 * the amount on the right.
 */
public class ReceiptLineView extends BaseView {

    private final String mText;
    private final String mInfo;
    private final String mAmount;
    /**
     * Holder from the last setGUI call, reused by update. When it is null, binding does nothing.
     */
    private ReceiptLineViewHolder mViewHolder;

    public ReceiptLineView(String text, String info, String amount, Activity activity) {
        super(ViewType.ReceiptLineViewType, activity);
        mText = text;
        mInfo = info;
        mAmount = amount;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (ReceiptLineViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        mViewHolder.mTvText.setText(mText);
        mViewHolder.mTvAmount.setText(mAmount);
        // A null or empty note collapses the info row with GONE so it takes no space. VISIBLE is
        // set again in the other branch because a reused holder may still carry GONE from an
        // earlier line.
        if (mInfo == null || mInfo.isEmpty()) {
            mViewHolder.mTvInfo.setVisibility(View.GONE);
        } else {
            mViewHolder.mTvInfo.setText(mInfo);
            mViewHolder.mTvInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
