/*
 * Holds the login item's title, the username block with its fields and login button, the
 * password-forgotten text, and the scan and mBtnSSO buttons. Of the two input fields only the
 * username one has a kept TextInputLayout, so only it can get a hint or error through this holder.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

/**
 * Views of the login item, resolved once per holder.
 */
public class LoginViewHolder extends RecyclerView.ViewHolder {

    public BrandingTextView mTvTitle;
    public LinearLayout mLlUsernameLogin;
    public TextInputLayout mTilUsername;
    public EditText mEtUsername;
    public EditText mEtPassword;
    public Button mBtnLogin;
    public TextView mTvPasswordForgotten;
    public Button mBtnScan;
    public Button mBtnSSO;

    public LoginViewHolder(View itemView) {
        super(itemView);

        mTvTitle = itemView.findViewById(R.id.tv_login_view_item_title);
        // mLlUsernameLogin is a reference separate from the fields, so the whole block can be
        // hidden as one view; hiding it also hides those fields that are its children.
        mLlUsernameLogin = itemView.findViewById(R.id.ll_login_view_item_username_login);
        mTilUsername = itemView.findViewById(R.id.til_login_view_item_username);
        mEtUsername = itemView.findViewById(R.id.et_login_view_item_username);
        mEtPassword = itemView.findViewById(R.id.et_login_view_item_password);
        mBtnLogin = itemView.findViewById(R.id.btn_login_view_item_login);
        mTvPasswordForgotten = itemView.findViewById(R.id.tv_login_view_item_password_forgotten);
        mBtnScan = itemView.findViewById(R.id.btn_login_view_item_scan);
        mBtnSSO = itemView.findViewById(R.id.btn_login_view_item_sso);
    }
}
