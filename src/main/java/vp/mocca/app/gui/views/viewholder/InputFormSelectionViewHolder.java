/*
 * Holds the title, the Spinner with the choices and a TextView for the error. Unlike the text
 * rows, which show errors through TextInputLayout, the error needs its own view here, as a Spinner
 * has no setError of its own.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * The title, the choice and the error line of an input form selection row.
 */
public class InputFormSelectionViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvTitle;
    public Spinner mSpinner;
    public TextView mTvError;

    public InputFormSelectionViewHolder(View itemView) {
        super(itemView);

        mTvTitle = itemView.findViewById(R.id.tv_input_form_selection_view_item_title);
        mSpinner = itemView.findViewById(R.id.spinner_input_form_selection_view_item);
        mTvError = itemView.findViewById(R.id.tv_input_form_selection_view_item_error);
    }
}
