package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the feedback free-text item: the answer's text and the field for the remark.
 */
public class FeedbackItemFreeTextViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvHeader;
    public EditText mEtFreeText;

    public FeedbackItemFreeTextViewHolder(View itemView) {
        super(itemView);

        mTvHeader = itemView.findViewById(R.id.tv_feedback_item_free_text_header);
        mEtFreeText = itemView.findViewById(R.id.et_feedback_item_free_text);
    }
}
