/*
 * Shows a header and a spinner whose entries are a "none" text followed by the given items, and
 * keeps the chosen item index in mPosition, one less than the spinner position. setGUI builds a
 * new adapter on each bind, selects mPosition + 1 and only then attaches the selection listener.
 * That listener writes back position - 1 and reports it. setItemAt changes mPosition and, once a
 * holder is bound, the spinner. update binds again to the stored holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.SpinnerItemViewHolder;

/**
 * A header with a spinner of items. The spinner's first entry is the "none" text; positions
 * reported to the listener and given to setItemAt index the items, -1 stands for "none".
 */
public class SpinnerItemView extends BaseView {

    public interface SpinnerItemViewListener {
        void onItemClick(View view, int position);
    }

    private SpinnerItemViewHolder mViewHolder;
    private final List<String> mItems;
    private final SpinnerItemViewListener mListener;
    /**
     * Item index, -1 for "none". The spinner position is always this plus one, e.g. item 0 is
     * spinner entry 1.
     */
    private int mPosition;
    private final String mNoSelectionText;
    private final String mHeader;

    public SpinnerItemView(List<String> items, Activity activity, SpinnerItemViewListener listener, int position, String noSelectionText, String header) {
        super(ViewType.SpinnerItemViewType, activity);
        mItems = items;
        mListener = listener;
        mPosition = position;
        mNoSelectionText = noSelectionText;
        mHeader = header;
    }

    /**
     * Selects the item at the position (-1 for "none") without telling the listener.
     */
    public void setItemAt(int position) {
        mPosition = position;
        if (mViewHolder != null) {
            // Uses the same +1 shift as setGUI, e.g. -1 selects the "none" entry at spinner
            // position 0. Without a bound holder only mPosition changes, and the next setGUI
            // applies it.
            mViewHolder.mSpinner.setSelection(mPosition + 1, false);
        }
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (SpinnerItemViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvHeader.setText(mHeader);

            List<String> entries = new ArrayList<>();
            entries.add(mNoSelectionText);
            entries.addAll(mItems);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.spinner_style, R.id.tv_spinner_style, entries);
            // Detaching the listener first means the adapter swap and the selection below cannot
            // report through a listener set by an earlier bind.
            mViewHolder.mSpinner.setOnItemSelectedListener(null);
            mViewHolder.mSpinner.setAdapter(adapter);
            mViewHolder.mSpinner.setSelection(mPosition + 1, false);
            mViewHolder.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner entry 0 is the "none" text and maps to -1. Entry 3 maps to item 2.
                    mPosition = position - 1;
                    if (mListener != null) {
                        mListener.onItemClick(view, mPosition);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            // Any exception while binding is logged with its message, and the views bound so far
            // keep their new content.
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for SpinnerItemView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
