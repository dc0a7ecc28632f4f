package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.ChangePasswordViewHolder;

/**
 * Password change form of the account screen: the current password and the new one twice. The
 * button passes current and new password to the listener when the two new entries match.
 */
public class ChangePasswordView extends SetPasswordView {

    private ChangePasswordViewHolder mViewHolder;

    public ChangePasswordView(Activity activity, ClickListener listener) {
        super(ViewType.ChangePasswordViewType, activity, listener);
    }

    /**
     * Empties all three fields and their errors, e.g. after the server rejected the change.
     */
    public void clearFields() {
        if (mViewHolder == null) return;
        mViewHolder.mEtOldPassword.setText("");
        mViewHolder.mEtNewPassword.setText("");
        mViewHolder.mEtRepeatPassword.setText("");
        mViewHolder.mTilRepeatPassword.setError(null);
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (ChangePasswordViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            mViewHolder.mBtnChange.setText(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_CHANGEPASSWORD.toString()));
            mViewHolder.mBtnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newPassword = getConfirmedPassword(mViewHolder.mEtNewPassword, mViewHolder.mEtRepeatPassword, mViewHolder.mTilRepeatPassword);
                    if (newPassword != null) {
                        mListener.onChangePasswordClicked(mViewHolder.mEtOldPassword.getText().toString(), newPassword);
                    }
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in ChangePasswordView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
