package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Container of the check boxes of a multi select feedback question.
 */
public class FeedbackItemMultiSelectViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mLlMultiSelectContainer;

    public FeedbackItemMultiSelectViewHolder(View itemView) {
        super(itemView);
        mLlMultiSelectContainer = (LinearLayout) itemView.findViewById(R.id.ll_feedback_item_multi_select_container);
    }
}
