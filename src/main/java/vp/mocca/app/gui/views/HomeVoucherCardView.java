/*
 * Shows a voucher's total remaining value on a half-size home card in a RecyclerView and connects
 * that card to the assistant indicator from AssistantIndicatorView. The adapter passes a holder to
 * setGUI, which keeps it so that update, called as an Observer, can redraw into the same holder.
 * The two-argument setUpAssistantView override lets the base class decide whether the assistant
 * applies. Only when it does is the card given a listener that sends the current assistant data
 * package to the assistant listener.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.AssistantIndicatorViewHolder;
import vp.mocca.app.gui.views.viewholder.HomeSimpleHalfCardViewHolder;
import vp.mocca.app.model.VoucherModel;
import vp.mocca.app.util.StringFormatHelper;

public class HomeVoucherCardView extends AssistantIndicatorView {
    private final VoucherModel mVoucherModel;
    private HomeSimpleHalfCardViewHolder mViewHolder;
    private HomeBonusCardView.ClickListener mListener;

    public HomeVoucherCardView(VoucherModel voucherModel, HomeBonusCardView.ClickListener listener,
                               Activity activity) {
        super(ViewType.HomeSimpleHalfCardView, activity);
        this.mVoucherModel = voucherModel;
        this.mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder holder) {
        // The holder is stored before the null check, so a null holder clears it, and later update
        // calls do nothing until setGUI gets a real holder again.
        mViewHolder = (HomeSimpleHalfCardViewHolder) holder;
        if (holder == null) {
            return;
        }

        setUpAssistantView(mViewHolder);

        mViewHolder.mTitle.setText(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.VOUCHER_TOTALREMAININGVALUE.toString()));
        mViewHolder.mValue.setText(StringFormatHelper.formatWithCurrency(mVoucherModel.getTotalRemainingValue()));
        // The colour is resolved with the context from ServiceProvider, not from the activity
        // passed to the constructor.
        mViewHolder.mCard.setCardBackgroundColor(ContextCompat.getColor(ServiceProvider.getInstance().getContext(), R.color.customBonusBackgroundColor));
        mViewHolder.mAssistantIndicatorIcon.setCircleBackgroundColor(Color.WHITE);
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }

    @Override
    protected void setAssistantListener(View.OnLongClickListener listener) {
        // The long-click overload and the click overload below both attach to mCard, so the card
        // view is the only touch target for the assistant.
        mViewHolder.mCard.setOnLongClickListener(listener);
    }

    protected void setAssistantListener(View.OnClickListener listener) {
        mViewHolder.mCard.setOnClickListener(listener);
    }

    @Override
    protected boolean setUpAssistantView(AssistantIndicatorViewHolder viewHolder, boolean forceUpdate) {
        // When the base class reports that no assistant was set up, no listener is attached and
        // false is passed up.
        if (!super.setUpAssistantView(viewHolder, forceUpdate)) {
            return false;
        }

        // The lambda reads mAssistantDataPackage when it fires, so a tap sends whatever package is
        // current at that moment rather than the one present when setGUI ran.
        setAssistantListener((View view) -> mAssistantListener.onAssistantAction(mAssistantDataPackage));
        return true;
    }
}
