/*
 * Adds a small list under the inherited text field that holds at most one info toast, built from
 * the configuration's info text. The text field binding runs first, then this list is rebuilt on
 * every binding with a holder, and a tap on the toast runs the callback given at construction.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.views.viewholder.InputFormEmailValidationViewHolder;
import vp.mocca.app.util.inputform.InputFormConfiguration;

/**
 * The e-mail field of an input form. While the address is not confirmed, the field's info shows
 * below it; tapping it asks for the confirmation mail again.
 */
public class InputFormEmailValidationView extends InputFormTextView {

    /**
     * Must be non-null whenever the configuration has info, since the toast's tap handler runs it
     * without a check.
     */
    private final Runnable mOnInfoClicked;

    public InputFormEmailValidationView(InputFormConfiguration configuration, Runnable onInputChanged, Runnable onInfoClicked, Activity activity) {
        super(ViewType.InputFormEmailValidationViewType, configuration, onInputChanged, activity);
        mOnInfoClicked = onInfoClicked;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // The parent binds title, input and error and stores the holder; for a null holder it
        // returns at once, as this method does next.
        super.setGUI(viewHolder);
        if (viewHolder == null) {
            return;
        }

        InputFormEmailValidationViewHolder holder = (InputFormEmailValidationViewHolder) viewHolder;
        // A new adapter on each binding replaces whatever info a recycled holder showed before;
        // with no info it stays empty and the list is hidden.
        BasicRecyclerViewAdapter infoAdapter = new BasicRecyclerViewAdapter();
        if (mConfiguration.getInfo() != null) {
            infoAdapter.addView(new ToastInfoView(mActivity, ToastInfoView.ToastInfoViewType.INFO, mConfiguration.getInfo(),
                    (view, data) -> mOnInfoClicked.run()));
        }
        holder.mRvInfo.setLayoutManager(new LinearLayoutManager(mActivity));
        holder.mRvInfo.setAdapter(infoAdapter);
        holder.mRvInfo.setVisibility(mConfiguration.getInfo() != null ? View.VISIBLE : View.GONE);
    }
}
