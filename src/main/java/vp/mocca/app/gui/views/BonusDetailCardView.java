/*
 * Binds a BonusProgram and one of its BonusLevels to a card with a fixed bonus background color,
 * the program name, the program value and the level's lower limit. Dates appear only when
 * showDates is true and the level has an activation date. The use date is appended when present.
 * The listener may be null, in which case taps on the card do nothing.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.responses.BonusLevel;
import com.selnera.webservice.responses.BonusProgram;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.BonusDetailCardViewHolder;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Card of one activated bonus level: program name, the points collected against the points the
 * level needs, and, when showDates is set, the level's activation and use dates. A tap hands
 * program and level to the ClickListener.
 */
public class BonusDetailCardView extends BaseView {

    private final BonusProgram mBonusProgram;
    private final BonusLevel mBonusLevel;
    private final ClickListener mListener;
    private final boolean mShowDates;
    private BonusDetailCardViewHolder mViewHolder;

    public interface ClickListener {
        void onBonusDetailCardViewClick(BonusProgram bonusProgram, BonusLevel bonusLevel, Object arg);
    }

    public BonusDetailCardView(BonusProgram bonusProgram, BonusLevel bonusLevel, ClickListener listener, Activity activity, boolean showDates) {
        super(ViewType.BonusDetailCardViewType, activity);
        mBonusProgram = bonusProgram;
        mBonusLevel = bonusLevel;
        mListener = listener;
        mShowDates = showDates;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (BonusDetailCardViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            // The color comes from app resources rather than branding, so every card of this type
            // shares it.
            mViewHolder.mCard.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.customBonusBackgroundColor));
            mViewHolder.mTvTitle.setText(mBonusProgram.getBonusProgramName());
            mViewHolder.mTvValue.setText(mBonusProgram.getValue());
            mViewHolder.mTvLowerLimit.setText(mBonusLevel.getLowerLimit());

            // Without an activation date no dates show, even if a use date exists.
            if (mShowDates && mBonusLevel.getActivationDate() != null) {
                String dates = StringFormatHelper.formatDate(mBonusLevel.getActivationDate());
                if (mBonusLevel.getUseDate() != null) {
                    // E.g. both dates give "<activation> - <use>"; without a use date only the
                    // activation date is shown.
                    dates += " - " + StringFormatHelper.formatDate(mBonusLevel.getUseDate());
                }
                mViewHolder.mTvDates.setText(dates);
                mViewHolder.mTvDates.setVisibility(View.VISIBLE);
            } else {
                // GONE also hides dates left on a recycled holder and frees their space.
                mViewHolder.mTvDates.setVisibility(View.GONE);
            }

            mViewHolder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time because the constructor accepts a null listener.
                    if (mListener != null) {
                        // The view itself goes as the third argument, so the receiver can tell
                        // which card was tapped.
                        mListener.onBonusDetailCardViewClick(mBonusProgram, mBonusLevel, BonusDetailCardView.this);
                    }
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in BonusDetailCardView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds the stored holder with the same program, level and showDates flag.
        setGUI(mViewHolder);
    }
}
