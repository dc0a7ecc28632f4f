/*
 * Binds the login page from values set at construction: the title, the user name and password
 * block, the password reset link, the card scan button and the SSO button, each shown or hidden by
 * the login options. The buttons only report to the ClickListener, which does the login.
 * clearFields empties both inputs once a holder is bound, and update rebinds on the UI thread when
 * the observed model changes.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.List;
import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.customviews.branding.BrandingTextViewType;
import vp.mocca.app.gui.views.viewholder.LoginViewHolder;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.idp.SSOInformation;

/**
 * The login form. The login options decide what it offers: user name and password, card scan
 * and SSO (only with SSO information). Users of an external service get no password reset, since
 * their password is not kept here. Every action goes to the ClickListener, which logs in.
 */
public class LoginView extends BaseView {

    private LoginViewHolder mViewHolder;
    /**
     * Set for users of an external service; here it only hides the password reset link.
     */
    private boolean mExternalUser;
    private boolean mMergeAccountDesired;
    /**
     * Compared by string with the LoginOptions names; null hides every part that depends on an
     * option.
     */
    private List<String> mLoginOptions;
    /**
     * Only checked for null: the SSO button needs both the SSO option and this information.
     */
    private SSOInformation mSSOInformation;
    private ClickListener mListener;

    public interface ClickListener {
        void onLoginButtonClicked(Object source, String username, String password);

        void onPasswordForgottenClicked(Object source);

        void onSSOButtonClicked(Object source);

        void onScanButtonClicked(Object source);
    }

    public LoginView(boolean externalUser, boolean mergeAccountDesired, List<String> loginOptions, SSOInformation ssoInformation, ClickListener listener, Activity activity) {
        super(ViewType.LoginViewType, activity);
        mExternalUser = externalUser;
        mMergeAccountDesired = mergeAccountDesired;
        mLoginOptions = loginOptions;
        mSSOInformation = ssoInformation;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (LoginViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            TextModel textModel = ModelManager.getInstance().getTextModel();
            mViewHolder.mTvTitle.setBrandingStyle(BrandingTextViewType.Header);
            // While an account is added, the login is for the further account.
            mViewHolder.mTvTitle.setText(textModel.getDynamicText(mMergeAccountDesired ? TextKeys.SETTINGS_ADDITIONALCARD.toString() : TextKeys.GENERAL_LOGIN.toString()));

            boolean usernameLogin = hasOption(ApplicationSettingModel.LoginOptions.USERNAME);
            mViewHolder.mLlUsernameLogin.setVisibility(usernameLogin ? View.VISIBLE : View.GONE);
            mViewHolder.mTilUsername.setHint(textModel.getDynamicText(TextKeys.GENERAL_EMAIL.toString()));
            mViewHolder.mBtnLogin.setText(textModel.getDynamicText(TextKeys.GENERAL_LOGIN.toString()));
            // The fields are read at tap time, not at binding, so the listener gets what the user
            // typed last; the password is passed untrimmed.
            mViewHolder.mBtnLogin.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onLoginButtonClicked(LoginView.this, mViewHolder.mEtUsername.getText().toString().trim(), mViewHolder.mEtPassword.getText().toString());
                }
            });

            // Shown only with user name login for a user who is not external; e.g. an external
            // user with USERNAME sees the form but no link.
            mViewHolder.mTvPasswordForgotten.setVisibility(usernameLogin && !mExternalUser ? View.VISIBLE : View.GONE);
            mViewHolder.mTvPasswordForgotten.setText(textModel.getDynamicText(TextKeys.GENERAL_PASSWORDFORGOTTEN.toString()));
            mViewHolder.mTvPasswordForgotten.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onPasswordForgottenClicked(LoginView.this);
                }
            });

            mViewHolder.mBtnScan.setVisibility(hasOption(ApplicationSettingModel.LoginOptions.SCAN) ? View.VISIBLE : View.GONE);
            mViewHolder.mBtnScan.setText(textModel.getDynamicText(TextKeys.SETTINGS_CARDNUMBER.toString()));
            mViewHolder.mBtnScan.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onScanButtonClicked(LoginView.this);
                }
            });

            // With SSO among the options but null information, the button stays hidden.
            mViewHolder.mBtnSSO.setVisibility(hasOption(ApplicationSettingModel.LoginOptions.SSO) && mSSOInformation != null ? View.VISIBLE : View.GONE);
            mViewHolder.mBtnSSO.setText(textModel.getDynamicText(TextKeys.SETTINGS_IDPROVIDERACCOUNT.toString()));
            mViewHolder.mBtnSSO.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onSSOButtonClicked(LoginView.this);
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in login view", ex.getMessage());
        }
    }

    private boolean hasOption(ApplicationSettingModel.LoginOptions option) {
        return mLoginOptions != null && mLoginOptions.contains(option.toString());
    }

    public void clearFields() {
        // Before the first binding there are no fields to clear.
        if (mViewHolder == null) {
            return;
        }
        mViewHolder.mEtUsername.setText("");
        mViewHolder.mEtPassword.setText("");
    }

    /**
     * The posted rebinding reads mViewHolder when it runs, so it uses the holder bound at that
     * moment.
     */
    @Override
    public void update(Observable observable, Object o) {
        // The login model notifies from the web-service thread.
        mActivity.runOnUiThread(() -> setGUI(mViewHolder));
    }
}
