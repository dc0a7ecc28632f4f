package vp.mocca.app.gui.views.viewholder;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;

/**
 * The text field of an input form row. The watcher of the current binding is kept here, so a
 * recycled holder drops the watcher of the row it showed before.
 */
public class InputFormTextViewHolder extends RecyclerView.ViewHolder {

    public TextInputLayout mTil;
    public EditText mEt;
    public TextWatcher mTextWatcher;

    public InputFormTextViewHolder(View itemView) {
        super(itemView);

        mTil = itemView.findViewById(R.id.til_input_form_text_view_item);
        mEt = itemView.findViewById(R.id.et_input_form_text_view_item);
    }
}
