/*
 * Binds a seek bar whose progress is the correction factor in tenths. setGUI converts the stored
 * factor to a step. Each user move converts the step back, stores the factor, refreshes the title
 * and notifies the listener. Because the factor lives in this object, a rebind after recycling
 * restores the last value the user chose.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.NutrientCorrectionSliderViewHolder;

/**
 * Slider for the share of a portion that was eaten, from 0 % to 200 % in steps of 10 %. Every
 * move by the user reports the new factor (0.0 to 2.0).
 */
public class NutrientCorrectionSliderView extends BaseView {

    public interface NutrientCorrectionSliderViewListener {
        void onNutrientCorrectionFactorChanged(float correctionFactor);
    }

    /**
     * Ten steps per 1.0 of factor give the 10 % resolution, and MAX_STEPS of 20 caps the slider at
     * a factor of 2.0.
     */
    private static final int STEPS_PER_UNIT = 10;
    private static final int MAX_STEPS = 2 * STEPS_PER_UNIT;

    private final NutrientCorrectionSliderViewListener mListener;
    private float mCorrectionFactor;
    private NutrientCorrectionSliderViewHolder mViewHolder;

    public NutrientCorrectionSliderView(Activity activity, float correctionFactor, NutrientCorrectionSliderViewListener listener) {
        super(ViewType.NutrientCorrectionSliderViewType, activity);
        mCorrectionFactor = correctionFactor;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (NutrientCorrectionSliderViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            // The old listener is removed before setMax and setProgress so that restoring the
            // position cannot reach it; the fromUser check below guards the same case.
            mViewHolder.mSeekBar.setOnSeekBarChangeListener(null);
            mViewHolder.mSeekBar.setMax(MAX_STEPS);
            // Example: a factor of 0.75 gives round(7.5) = 8, so the bar sits at 80 % while
            // mCorrectionFactor keeps 0.75 until the user moves it.
            mViewHolder.mSeekBar.setProgress(Math.round(mCorrectionFactor * STEPS_PER_UNIT));
            showFactor();
            mViewHolder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }
                    // Example: progress 13 becomes a factor of 1.3.
                    mCorrectionFactor = progress / (float) STEPS_PER_UNIT;
                    showFactor();
                    if (mListener != null) {
                        mListener.onNutrientCorrectionFactorChanged(mCorrectionFactor);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for NutrientCorrectionSliderView", e.getMessage());
        }
    }

    private void showFactor() {
        String title = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.NUTRIENT_CORRECTIONFACTOR.toString());
        // Example: a factor of 1.3 shows the title followed by ": 130 %".
        mViewHolder.mTvTitle.setText(title + ": " + Math.round(mCorrectionFactor * 100) + " %");
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
