/*
 * Binds a fixed text and the stored enabled flag to one button, and forwards each tap to
 * ButtonItemListener.onButtonClick.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.ButtonItemViewHolder;

/**
 * A full-width button row. The enabled state is kept in the view, so setEnabled works before and
 * after the row is bound.
 */
public class ButtonItemView extends BaseView {

    private final String mText;
    private final ButtonItemListener mListener;
    private boolean mEnabled;
    private ButtonItemViewHolder mViewHolder;

    public interface ButtonItemListener {
        void onButtonClick();
    }

    public ButtonItemView(String text, Activity activity, ButtonItemListener listener) {
        // Defaults to enabled.
        this(text, activity, listener, true);
    }

    public ButtonItemView(String text, Activity activity, ButtonItemListener listener, boolean enabled) {
        super(ViewType.ButtonItemViewType, activity);
        mText = text;
        mListener = listener;
        mEnabled = enabled;
    }

    /**
     * Before the first bind only the flag changes, and setGUI applies it later. After a bind the
     * button is updated at once as well.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mViewHolder != null) {
            mViewHolder.mBtn.setEnabled(enabled);
        }
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (ButtonItemViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            mViewHolder.mBtn.setText(mText);
            // The flag is applied on every bind, so a recycled holder takes this row's state, not
            // the previous row's.
            mViewHolder.mBtn.setEnabled(mEnabled);
            mViewHolder.mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Android does not deliver clicks to a disabled view, so this runs only while
                    // the button is enabled.
                    mListener.onButtonClick();
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in ButtonItemView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds the stored holder, reapplying text and enabled state.
        setGUI(mViewHolder);
    }
}
