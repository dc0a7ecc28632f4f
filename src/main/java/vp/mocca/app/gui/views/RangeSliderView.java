/*
 * Owns one RangeSlider for its whole lifetime. The constructor builds it and sets its filter key
 * and listener, and setTitle and setFilterKey can change it at any time. setGUI moves the slider
 * into the bound holder's frame. Callers can read the slider through getRangeSlider before any
 * bind.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.JournalFilterKey;

import java.util.Observable;

import vp.mocca.app.gui.customviews.rangeslider.RangeSlider;
import vp.mocca.app.gui.customviews.rangeslider.RangeSliderListener;
import vp.mocca.app.gui.views.viewholder.RangeSliderViewHolder;

/**
 * A title over a RangeSlider. The slider is created with the view and moved into whichever holder
 * binds it, so its period survives list rebuilds and it can be read before the first bind.
 */
public class RangeSliderView extends BaseView {

    /**
     * Created once per view, not once per holder; holders only host it.
     */
    private final RangeSlider mRangeSlider;
    private String mTitle;
    private RangeSliderViewHolder mViewHolder;

    public RangeSliderView(Activity activity, String title, JournalFilterKey filterKey, RangeSliderListener listener) {
        super(ViewType.RangeSliderViewType, activity);
        mTitle = title;
        mRangeSlider = new RangeSlider(activity);
        // The filter is set before the listener, so creating the view reports no range.
        mRangeSlider.setFilterKey(filterKey);
        mRangeSlider.setListener(listener);
    }

    public RangeSlider getRangeSlider() {
        return mRangeSlider;
    }

    public void setTitle(String title) {
        mTitle = title;
        // Without a bound holder the title is only stored and appears at the next setGUI.
        if (mViewHolder != null) {
            mViewHolder.mTvTitle.setText(mTitle);
        }
    }

    public void setFilterKey(JournalFilterKey filterKey) {
        mRangeSlider.setFilterKey(filterKey);
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (RangeSliderViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvTitle.setText(mTitle);
            // A view can have only one parent, so the slider is removed from its old holder before
            // it is added here. When it is already in this frame, nothing moves.
            if (mRangeSlider.getParent() != mViewHolder.mFlSlider) {
                if (mRangeSlider.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mRangeSlider.getParent()).removeView(mRangeSlider);
                }
                // Clears the frame of anything else, such as a slider from another RangeSliderView
                // that used this holder before.
                mViewHolder.mFlSlider.removeAllViews();
                mViewHolder.mFlSlider.addView(mRangeSlider, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for RangeSliderView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
