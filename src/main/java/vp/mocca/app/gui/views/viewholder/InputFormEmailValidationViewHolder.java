package vp.mocca.app.gui.views.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * The e-mail row of an input form: the text field, and below it the list that holds the hint to
 * confirm the address.
 */
public class InputFormEmailValidationViewHolder extends InputFormTextViewHolder {

    public View mContainer;
    public RecyclerView mRvInfo;

    public InputFormEmailValidationViewHolder(View itemView) {
        super(itemView);

        mContainer = itemView.findViewById(R.id.container_input_form_email_validation_view_item);
        mTil = itemView.findViewById(R.id.til_input_form_email_validation_view_item);
        mEt = itemView.findViewById(R.id.et_input_form_email_validation_view_item);
        mRvInfo = itemView.findViewById(R.id.rv_input_form_email_validation_view_item_info);
    }
}
