/*
 * Shows one feedback program as a row with its question and a click indicator. setGUI binds the
 * program's question to the holder and puts a click handler on the whole row, and update rebinds
 * the last holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.FeedbackViewHolder;

/**
 * One feedback program in the feedback list: its question and a click indicator. A tap passes
 * the program to the ClickListener.
 */
public class FeedbackView extends BaseView {

    private FeedbackViewHolder mViewHolder;
    private FeedbackProgram_DTO mFeedbackProgram;
    private ClickListener mListener;

    public interface ClickListener {
        void onFeedbackProgramClick(FeedbackProgram_DTO feedbackProgram, Object sender);
    }

    public FeedbackView(FeedbackProgram_DTO feedbackProgram, Activity activity, ClickListener listener) {
        super(ViewType.FeedbackViewType, activity);
        mFeedbackProgram = feedbackProgram;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // Stored before the null check, so binding null drops the old holder and update then does
        // nothing.
        mViewHolder = (FeedbackViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvQuestion.setText(mFeedbackProgram.Question);
            mViewHolder.mIvClickIndicator.setImageResource(R.drawable.ic_click_indicator);
            // The listener is checked at click time, so a null listener makes the tap do nothing
            // instead of failing.
            mViewHolder.mViewGroup.setOnClickListener(view -> {
                if (mListener != null) {
                    // The view itself is the sender, so the listener can tell which row was
                    // tapped.
                    mListener.onFeedbackProgramClick(mFeedbackProgram, FeedbackView.this);
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in feedback view", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
