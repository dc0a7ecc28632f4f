/*
 * Holds the two date fields of the range item, the from field and the until field.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;

/**
 * Views of the date range item, resolved once per holder.
 */
public class DatePickerViewHolder extends RecyclerView.ViewHolder {

    public TextInputLayout mTilDateUntil;
    public EditText mEtDateFrom;
    public EditText mEtDateUntil;

    public DatePickerViewHolder(View itemView) {
        super(itemView);

        // Only the until field's TextInputLayout is kept, so of the two fields only that one can
        // be given a hint or error through this holder.
        mTilDateUntil = itemView.findViewById(R.id.til_date_picker_view_item_until);
        mEtDateFrom = itemView.findViewById(R.id.et_date_picker_view_item_from);
        mEtDateUntil = itemView.findViewById(R.id.et_date_picker_view_item_until);
    }
}
