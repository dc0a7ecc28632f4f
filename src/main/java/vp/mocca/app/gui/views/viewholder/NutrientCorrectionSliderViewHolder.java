/*
 * Holds the title and the SeekBar of the correction slider.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the nutrient correction slider.
 */
public class NutrientCorrectionSliderViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvTitle;
    public SeekBar mSeekBar;

    public NutrientCorrectionSliderViewHolder(View itemView) {
        super(itemView);

        mTvTitle = itemView.findViewById(R.id.tv_nutrient_correction_slider_view_item_title);
        // A recycled holder keeps the SeekBar's progress and listener from its earlier position
        // until binding replaces them.
        mSeekBar = itemView.findViewById(R.id.seekbar_nutrient_correction_slider_view_item);
    }
}
