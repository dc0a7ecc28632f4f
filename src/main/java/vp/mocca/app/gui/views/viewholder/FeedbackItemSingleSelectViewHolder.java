/*
 * The explicit cast throws ClassCastException during construction if the view under this id is not
 * a RadioGroup.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Radio group of a single select feedback question.
 */
public class FeedbackItemSingleSelectViewHolder extends RecyclerView.ViewHolder {

    public RadioGroup mRgSingleSelectContainer;

    public FeedbackItemSingleSelectViewHolder(View itemView) {
        super(itemView);
        mRgSingleSelectContainer = (RadioGroup) itemView.findViewById(R.id.rg_feedback_item_single_select_container);
    }
}
