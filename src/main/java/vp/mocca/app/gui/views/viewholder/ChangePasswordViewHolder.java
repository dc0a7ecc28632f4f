/*
 * Holds the old, new and repeat password inputs and the submit button of the change-password form.
 * Each input has two separate references: its text is read from the EditText, while the
 * TextInputLayout carries the hint and any error shown for that field.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;

/**
 * Views of the change-password form, resolved once per holder.
 */
public class ChangePasswordViewHolder extends RecyclerView.ViewHolder {

    public TextInputLayout mTilOldPassword;
    public TextInputLayout mTilNewPassword;
    public TextInputLayout mTilRepeatPassword;
    public EditText mEtOldPassword;
    public EditText mEtNewPassword;
    public EditText mEtRepeatPassword;
    public Button mBtnChange;

    public ChangePasswordViewHolder(View itemView) {
        super(itemView);

        // Each TextInputLayout is fetched by its own id rather than as the parent of its EditText,
        // so both ids must exist in the layout or the field stays null.
        mTilOldPassword = itemView.findViewById(R.id.til_change_password_view_item_old_password);
        mTilNewPassword = itemView.findViewById(R.id.til_change_password_view_item_new_password);
        mTilRepeatPassword = itemView.findViewById(R.id.til_change_password_view_item_repeat_password);
        mEtOldPassword = itemView.findViewById(R.id.et_change_password_view_item_old_password);
        mEtNewPassword = itemView.findViewById(R.id.et_change_password_view_item_new_password);
        mEtRepeatPassword = itemView.findViewById(R.id.et_change_password_view_item_repeat_password);
        mBtnChange = itemView.findViewById(R.id.btn_change_password_view_item);
    }
}
