/*
 * Binds one nutrient's card into a RecyclerView holder: setGUI keeps the holder it is given and
 * fills the title, the "amount / goal" text and the favorite star. Both update overloads rebind
 * into that stored holder. Only the correction factor can change after construction; the nutrient,
 * days and listener are fixed. setFavoriteIcon reads the favorite flag from local storage on every
 * call, so the star shows whatever the listener stored once the icons are refreshed.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.NutrientInformation_DTO;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.NutrientCardGoalViewHolder;
import vp.mocca.app.util.StringFormatHelper;

import static com.selnera.core.interfaces.localstorage.TextKeys.ACCESSABILITY_DESELECTED;
import static com.selnera.core.interfaces.localstorage.TextKeys.ACCESSABILITY_FAVORITE;
import static com.selnera.core.interfaces.localstorage.TextKeys.ACCESSABILITY_SELECTED;

/**
 * Card for one nutrient: its amount, scaled by the correction factor, against its goal for the
 * shown range, the suggested lunch value times the number of days ("335 / 700"). With a favorite
 * listener the card shows a star that toggles the nutrient as favorite; a long press goes to the
 * assistant listener.
 */
public class NutrientCardGoalView extends AssistantIndicatorView<NutrientCardGoalViewHolder> {

    /**
     * Receives the card itself as sender and the nutrient's ID. It is only wired when both the
     * listener and the ID are non-null.
     */
    public interface ClickListenerFavorite {
        void onNutrientCardGoalViewClick(Object sender, int nutrientId);
    }

    private final NutrientInformation_DTO mNutrient;
    private final int mDays;
    private final ClickListenerFavorite mListenerFavorite;
    private float mCorrectionFactor;
    private NutrientCardGoalViewHolder mViewHolder;

    public NutrientCardGoalView(NutrientInformation_DTO nutrient, float correctionFactor, int days, Activity activity, ClickListenerFavorite listenerFavorite) {
        super(ViewType.NutrientCardGoalViewType, activity);
        mNutrient = nutrient;
        mCorrectionFactor = correctionFactor;
        mDays = days;
        mListenerFavorite = listenerFavorite;
    }

    /**
     * Rescales the card's amount with a new correction factor.
     */
    public void update(float correctionFactor) {
        mCorrectionFactor = correctionFactor;
        // With no holder bound yet, setGUI returns at once, so the new factor appears at the next
        // bind.
        setGUI(mViewHolder);
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // Stored before the null check, so binding a null holder also clears the stored one.
        mViewHolder = (NutrientCardGoalViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            setUpAssistantView(mViewHolder);
            mViewHolder.mTvTitle.setText(mNutrient.NutrientShortName);
            // Example: a Value of 335 with factor 0.5 gives 167.5 before formatting. A null Value
            // shows "-" instead of a number.
            String amount = mNutrient.Value != null
                    ? StringFormatHelper.format(mNutrient.Value.doubleValue() * mCorrectionFactor, "0.#") : "-";
            // The goal is the suggested lunch value times the days of the range, e.g. 140 over 5
            // days gives 700. A null suggested value shows "-".
            String goal = mNutrient.SuggestedLunchValue != null
                    ? StringFormatHelper.format(mNutrient.SuggestedLunchValue.doubleValue() * mDays, "0.#") : "-";
            mViewHolder.mTvValue.setText(amount + " / " + goal);

            // Without a listener or an ID the star is hidden, because there would be nothing to
            // report a toggle to.
            if (mListenerFavorite != null && mNutrient.NutrientID != null) {
                setFavoriteIcon();
                mViewHolder.mIvFavorite.setColorFilter(ContextCompat.getColor(mActivity, R.color.colorPrimary));
                mViewHolder.mIvFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener stores the new state; the icons are refreshed by the caller.
                        mListenerFavorite.onNutrientCardGoalViewClick(NutrientCardGoalView.this, mNutrient.NutrientID);
                    }
                });
            } else {
                mViewHolder.mIvFavorite.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while binding is logged and swallowed, which can leave the card partly
            // filled.
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for NutrientCardGoalView", e.getMessage());
        }
    }

    /**
     * Shows the favorite state read from local storage. Does nothing until a holder is bound.
     */
    public void setFavoriteIcon() {
        if (mViewHolder == null || mViewHolder.mIvFavorite == null || mNutrient.NutrientID == null) {
            return;
        }
        mViewHolder.mIvFavorite.setVisibility(View.VISIBLE);
        String selection;
        if (ServiceProvider.getInstance().getLocalStorageService().isFavoriteNutrient(mNutrient.NutrientID)) {
            mViewHolder.mIvFavorite.setImageResource(R.drawable.ic_star_filled);
            selection = ModelManager.getInstance().getTextModel().getDynamicText(ACCESSABILITY_SELECTED.toString());
        } else {
            mViewHolder.mIvFavorite.setImageResource(R.drawable.ic_star);
            selection = ModelManager.getInstance().getTextModel().getDynamicText(ACCESSABILITY_DESELECTED.toString());
        }
        // The label is joined with the selected or deselected text, so screen readers announce
        // both the purpose and the current state of the star.
        String label = ModelManager.getInstance().getTextModel().getDynamicText(ACCESSABILITY_FAVORITE.toString());
        mViewHolder.mIvFavorite.setContentDescription(label + " " + selection);
    }

    @Override
    protected void setAssistantListener(View.OnLongClickListener listener) {
        // Throws a NullPointerException if called while no holder is bound.
        mViewHolder.mCard.setOnLongClickListener(listener);
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
