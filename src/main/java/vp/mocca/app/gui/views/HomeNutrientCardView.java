/*
 * Shows one nutrient as a home card with its short name and suggested lunch value. Each bind first
 * sets up the assistant indicator, then fills the texts and the handlers from the nutrient given
 * to the constructor. The star is shown and wired only when a favorite listener exists, so the
 * same card can appear with or without it. update rebinds the last holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.NutrientInformation_DTO;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.HomeNutrientCardViewHolder;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Home card of one favorite nutrient: its name and the suggested value for a lunch. A tap on the
 * card goes to ClickListenerShowAll, a tap on the star (shown only with a ClickListenerFavorite)
 * to that listener, and a long press to the assistant listener.
 */
public class HomeNutrientCardView extends AssistantIndicatorView<HomeNutrientCardViewHolder> {

    private HomeNutrientCardViewHolder mViewHolder;
    private NutrientInformation_DTO mNutrientInformation;
    private ClickListenerShowAll mShowAllListener;
    private ClickListenerFavorite mFavoriteListener;

    public interface ClickListenerShowAll {
        void onHomeNutrientCardViewClick(Object sender);
    }

    public interface ClickListenerFavorite {
        void onHomeNutrientCardViewFavoriteClick(Object sender, int nutrientId);
    }

    public HomeNutrientCardView(NutrientInformation_DTO nutrientInformation, ClickListenerShowAll showAllListener, ClickListenerFavorite favoriteListener, Activity activity) {
        super(ViewType.HomeNutrientCardViewType, activity);
        mNutrientInformation = nutrientInformation;
        mShowAllListener = showAllListener;
        mFavoriteListener = favoriteListener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // Stored before the null check, so binding null drops the old holder and update then does
        // nothing.
        mViewHolder = (HomeNutrientCardViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            // Runs after mViewHolder is stored, so setAssistantListener can reach the card.
            setUpAssistantView(mViewHolder);
            mViewHolder.mTvTitle.setText(mNutrientInformation.NutrientShortName);
            // A missing suggested value shows "-" rather than a number.
            mViewHolder.mTvValue.setText(mNutrientInformation.SuggestedLunchValue != null
                    ? StringFormatHelper.format(mNutrientInformation.SuggestedLunchValue.doubleValue(), "0.##") : "-");

            mViewHolder.mCard.setOnClickListener(view -> {
                if (mShowAllListener != null) {
                    mShowAllListener.onHomeNutrientCardViewClick(HomeNutrientCardView.this);
                }
            });

            // The star is only ever shown filled, as the card shows a nutrient already marked
            // favorite; without a favorite listener it is hidden, so it cannot be tapped.
            if (mFavoriteListener != null) {
                mViewHolder.mIvFavorite.setImageResource(R.drawable.ic_star_filled);
                mViewHolder.mIvFavorite.setVisibility(View.VISIBLE);
                mViewHolder.mIvFavorite.setOnClickListener(view ->
                        mFavoriteListener.onHomeNutrientCardViewFavoriteClick(HomeNutrientCardView.this, mNutrientInformation.NutrientID));
            } else {
                mViewHolder.mIvFavorite.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in home nutrient card view", ex.getMessage());
        }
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
