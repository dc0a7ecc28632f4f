/*
 * Shows one bonus program as a half-size home card with its name and points on a fixed bonus
 * background. Each bind first lets the assistant indicator set itself up, then reads the favorite
 * program from the bonus model, so a rebind through update shows the model's current state. Tap
 * and long press are both handled on the card view.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.responses.BonusProgram;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.HomeSimpleHalfCardViewHolder;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Half-size home card with the name and the collected points of the favorite bonus program (the
 * first program when no favorite is stored). A tap goes to ClickListener, a long press to the
 * assistant listener.
 */
public class HomeBonusCardView extends AssistantIndicatorView {

    private final BonusModel mBonusModel;
    private HomeSimpleHalfCardViewHolder mViewHolder;
    private ClickListener mListener;

    public interface ClickListener {
        void onHomeBonusCardViewClick(Object sender);
    }

    public HomeBonusCardView(BonusModel bonusModel, ClickListener listener, Activity activity) {
        super(ViewType.HomeSimpleHalfCardView, activity);
        mBonusModel = bonusModel;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder holder) {
        mViewHolder = (HomeSimpleHalfCardViewHolder) holder;
        if (holder == null) {
            return;
        }

        try {
            // Runs after mViewHolder is stored, so setAssistantListener below can reach the card.
            setUpAssistantView(mViewHolder);

            // When the model has no program at that index, the card shows an empty title and "-"
            // as the value.
            BonusProgram bonusProgram = mBonusModel.getBonusProgramByIndex(mBonusModel.getFavoriteBonusProgramIndex());
            if (bonusProgram != null) {
                mViewHolder.mTitle.setText(bonusProgram.getBonusProgramName());
                // The points come as plain decimal text; they are shown in the app's locale.
                mViewHolder.mValue.setText(StringFormatHelper.format(Double.parseDouble(bonusProgram.getValue()), "0.##"));
            } else {
                mViewHolder.mTitle.setText("");
                mViewHolder.mValue.setText("-");
            }

            mViewHolder.mCard.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.customBonusBackgroundColor));
            mViewHolder.mAssistantIndicatorIcon.setCircleBackgroundColor(Color.WHITE);
            mViewHolder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The view itself is the sender; a null listener makes the tap do nothing.
                        mListener.onHomeBonusCardViewClick(HomeBonusCardView.this);
                    }
                }
            });
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in home bonus card view", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }

    @Override
    protected void setAssistantListener(View.OnLongClickListener listener) {
        // Uses the holder stored by setGUI, so it needs a bound holder; a null mViewHolder would
        // throw here.
        mViewHolder.mCard.setOnLongClickListener(listener);
    }
}
