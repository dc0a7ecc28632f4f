package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the range slider row; the slider itself is put into the frame by its view.
 */
public class RangeSliderViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvTitle;
    public FrameLayout mFlSlider;

    public RangeSliderViewHolder(View itemView) {
        super(itemView);

        mTvTitle = itemView.findViewById(R.id.tv_range_slider_view_item_title);
        mFlSlider = itemView.findViewById(R.id.range_slider_view_item_fl);
    }
}
