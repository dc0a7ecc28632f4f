/*
 * Fills a half-width home card with either the monthly consumed sum or the current balance from a
 * CreditModel, chosen by isMonthSum, with a matching title from the dynamic text model. setGUI
 * binds the assistant indicator, title, value and colors, and forwards card clicks to the optional
 * ClickListener. Long clicks go to whatever listener is passed into setAssistantListener. The
 * background is set before the dark-mode contrast check, because that check reads the card's
 * current background. update re-runs setGUI with the stored holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.HomeSimpleHalfCardViewHolder;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.util.DeviceHelper;
import vp.mocca.app.util.StringFormatHelper;

public class HomeCreditCardView extends AssistantIndicatorView {

    private HomeSimpleHalfCardViewHolder mViewHolder;
    private CreditModel mCreditModel;
    /**
     * Null when the second constructor is used; the click handler checks for this.
     */
    private ClickListener mListener;

    public interface ClickListener{
        void onHomeCreditCardViewClick(Object sender);
    }

    public HomeCreditCardView(CreditModel creditModel, ClickListener clickListener, Activity activity) {
        super(ViewType.HomeSimpleHalfCardView, activity);
        mCreditModel = creditModel;
        mListener = clickListener;
    }

    /**
     * The viewType argument is not used, since the card always registers as
     * HomeSimpleHalfCardView, and no click listener is stored, so taps have no effect.
     */
    public HomeCreditCardView(ViewType viewType, CreditModel creditModel, Activity activity) {
        super(ViewType.HomeSimpleHalfCardView, activity);
        mCreditModel = creditModel;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (HomeSimpleHalfCardViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            setUpAssistantView(mViewHolder);
            mViewHolder.mTitle.setText(getTitle());
            mViewHolder.mValue.setText(getValue());
            // Must run before setContrastTextColorForDarkMode, which reads the background set
            // here.
            setCardBackgroundColor();
            mViewHolder.mAssistantIndicatorIcon.setCircleBackgroundColor(Color.WHITE);
            setContrastTextColorForDarkMode();
            mViewHolder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sender passed on is this card view, not the clicked Android view.
                    if(mListener != null){
                        mListener.onHomeCreditCardViewClick(HomeCreditCardView.this);
                    }
                }
            });

        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in home credit card view", ex.getMessage());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        setGUI(mViewHolder);
    }

    @Override
    protected void setAssistantListener(View.OnLongClickListener longClickListener) {
        // Uses the stored holder, so it needs setGUI to have set mViewHolder first.
        mViewHolder.mCard.setOnLongClickListener(longClickListener);
    }

    protected String getTitle() {
        if(mCreditModel.isMonthSum())
            return ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.MODULE_MONTHLYSUM.toString());
        else
            return ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.MODULE_SALDO.toString());
    }

    protected String getValue() {
        if (mCreditModel.isMonthSum()) {
            // A model value equal to Double.MIN_VALUE falls through to the "-" placeholder instead
            // of a formatted amount.
            if (mCreditModel.getConsumedMonthSumInEuro() != Double.MIN_VALUE) {
                return StringFormatHelper.formatWithCurrency(mCreditModel.getConsumedMonthSumInEuro());
            }
        } else {
            if (mCreditModel.getSaldoInEuro() != Double.MIN_VALUE) {
                return StringFormatHelper.formatWithCurrency(mCreditModel.getSaldoInEuro());
            }
        }
        return "-";
    }

    protected void setContrastTextColorForDarkMode() {
        try {
            //make sure text is readable in dark mode
            int currentBackgroundColor = mViewHolder.mCard.getCardBackgroundColor().getDefaultColor();
            // Only the title's contrast against the background is tested, but when it fails both
            // title and value get the contrast color.
            if (DeviceHelper.isDarkModeEnabled() && !ColorManager.isContrastSufficient(currentBackgroundColor, mViewHolder.mTitle.getCurrentTextColor(), mViewHolder.mTitle.getTextSize(), false, true)) {
                int contrastColor = ColorManager.getContrastColor(currentBackgroundColor);
                mViewHolder.mValue.setTextColor(contrastColor);
                mViewHolder.mTitle.setTextColor(contrastColor);
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting contrast text color for dark mode in home credit card view", e.getMessage());
        }
    }

    protected void setCardBackgroundColor() {
        try {
            int secondaryColor = ColorManager.getInstance().getSecondaryColor();
            // In dark mode a white secondary color is replaced by a fixed resource color for the
            // card background.
            if (DeviceHelper.isDarkModeEnabled() && ColorManager.isWhite(secondaryColor)) {
                mViewHolder.mCard.setCardBackgroundColor(mActivity.getColor(R.color.customHomeCreditCardBackgroundColor));
            } else {
                mViewHolder.mCard.setCardBackgroundColor(secondaryColor);
            }
        } catch (Exception e) {
            // On failure the error is logged and the card keeps its previous background.
            ServiceProvider.getInstance().getLoggerService().logError("Error setting background color in home credit card view", e.getMessage());
        }

    }


}
