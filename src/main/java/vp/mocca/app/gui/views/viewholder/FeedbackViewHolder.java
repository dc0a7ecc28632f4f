/*
 * Holds the root, the question text and the click indicator of the feedback program item, so a
 * rebind only has to update these three views.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the feedback program item, resolved once per holder.
 */
public class FeedbackViewHolder extends RecyclerView.ViewHolder {

    public View mViewGroup;
    public TextView mTvQuestion;
    public ImageView mIvClickIndicator;

    public FeedbackViewHolder(View itemView) {
        super(itemView);

        // If the layout root itself carries this id, findViewById returns itemView here.
        mViewGroup = itemView.findViewById(R.id.root_feedback_view_item);
        mTvQuestion = itemView.findViewById(R.id.tv_feedback_view_item_question);
        mIvClickIndicator = itemView.findViewById(R.id.iv_feedback_view_item_click_indicator);
    }
}
