/*
 * Binds a one-line message row to a holder in one of three styles, info, warning or progress,
 * chosen by the type given at construction. Type, message and listener are fixed at construction,
 * so update only re-binds the same content into the last holder. Info and warning show an icon and
 * hide the progress bar, progress does the reverse, and each type sets its own card color. The
 * click indicator and row click handler appear only when a listener was given.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.ToastViewHolder;
import vp.mocca.app.util.DeviceHelper;

public class ToastInfoView extends BaseView {

    public enum ToastInfoViewType {
        WARNING,
        INFO,
        PROGRESS
    }

    public interface ClickListener {
        void onItemClicked(View view, Object data);
    }

    private final ToastInfoViewType viewType;
    private final String message;
    private final ClickListener mListener;
    private ToastViewHolder mViewHolder;

    /**
     * Builds a row with no click behaviour.
     */
    public ToastInfoView(Activity activity, ToastInfoViewType viewType, String message) {
        this(activity, viewType, message, null);
    }

    public ToastInfoView(Activity activity, ToastInfoViewType viewType, String message, ClickListener listener) {
        super(BaseView.ViewType.ToastMessageViewType, activity);
        this.viewType = viewType;
        this.message = message;
        this.mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // Stored before the null check, so a later update with no holder returns without drawing.
        mViewHolder = (ToastViewHolder) viewHolder;

        if (viewHolder == null) return;
        try {
            if (viewType == ToastInfoViewType.INFO) {
                mViewHolder.icon.setImageResource(R.drawable.toats_icon_info);
                mViewHolder.icon.setVisibility(View.VISIBLE);
                mViewHolder.progressBar.setVisibility(View.GONE);
                // In dark mode the info icon is tinted with the same blue as the card. In light
                // mode no tint is set here.
                if(DeviceHelper.isDarkModeEnabled()){
                    mViewHolder.icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity,R.color.AlertBlue)));
                }
                mViewHolder.borderView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.AlertBlue));
            } else if (viewType == ToastInfoViewType.WARNING) {
                // The tint is cleared first because a holder bound earlier as a dark-mode info row
                // would otherwise tint the warning icon blue.
                mViewHolder.icon.setImageTintList(null);
                mViewHolder.icon.setImageResource(R.drawable.ic_warning);
                mViewHolder.icon.setVisibility(View.VISIBLE);
                mViewHolder.progressBar.setVisibility(View.GONE);
                mViewHolder.borderView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.AlertYellow));
            } else if (viewType == ToastInfoViewType.PROGRESS) {
                // Progress rows show only the progress bar, on a neutral card color.
                mViewHolder.icon.setVisibility(View.GONE);
                mViewHolder.progressBar.setVisibility(View.VISIBLE);
                mViewHolder.borderView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.cardview_shadow_end_color));
            }
            mViewHolder.message.setText(message);
            // Without a listener, the indicator is hidden and the click handler removed, so a
            // reused holder does not keep an earlier row's behaviour.
            if (mListener != null) {
                mViewHolder.mClickIndicator.setVisibility(View.VISIBLE);
                mViewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The data argument passed is this anonymous click listener, not the toast
                        // view.
                        mListener.onItemClicked(v, this);
                    }
                });
            } else {
                mViewHolder.mClickIndicator.setVisibility(View.GONE);
                mViewHolder.view.setOnClickListener(null);
            }
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in ToastInfoView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
