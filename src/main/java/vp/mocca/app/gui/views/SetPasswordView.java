package vp.mocca.app.gui.views;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.application.ModelManager;

/**
 * Base of the password forms: a new password entered twice. The subclass binds its fields and
 * reports the passwords through ClickListener once both entries match.
 */
public abstract class SetPasswordView extends BaseView {

    protected final ClickListener mListener;

    public interface ClickListener {
        void onChangePasswordClicked(String oldPassword, String newPassword);
    }

    protected SetPasswordView(ViewType viewType, Activity activity, ClickListener listener) {
        super(viewType, activity);
        mListener = listener;
    }

    /**
     * Returns the new password, or null when the repetition differs; then the repetition's layout
     * shows the invalid-input error.
     */
    protected String getConfirmedPassword(EditText newPassword, EditText repeatPassword, TextInputLayout repeatLayout) {
        String password = newPassword.getText().toString();
        if (!password.equals(repeatPassword.getText().toString())) {
            repeatLayout.setError(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDINPUT.toString()));
            return null;
        }
        repeatLayout.setError(null);
        return password;
    }
}
