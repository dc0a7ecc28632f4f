package vp.mocca.app.gui.views;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.LogoutViewHolder;

/**
 * The logout row at the end of the account screen. The listener asks for confirmation and
 * logs out.
 */
public class LogoutView extends BaseView {

    private LogoutViewHolder mViewHolder;
    private ClickListener mListener;

    public interface ClickListener {
        void onLogoutAction();
    }

    public LogoutView(Activity activity, ClickListener listener) {
        super(ViewType.LogoutViewType, activity);
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (LogoutViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            // The row is the logout icon alone; readers get the question the listener asks.
            mViewHolder.mIvLogout.setContentDescription(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.SETTINGS_LOGOUTINFORMATION.toString()));
            mViewHolder.mViewGroup.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onLogoutAction();
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in logout view", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
