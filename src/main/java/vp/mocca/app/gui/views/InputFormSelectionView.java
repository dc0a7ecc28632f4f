/*
 * Binds an input form field that offers a fixed list of entries as a spinner: the title, marked
 * when required, the entry matching the stored value selected, and an error line under it. Picking
 * an entry writes it into the configuration as the value, refreshes the error and runs the change
 * callback so the form can check its inputs again. update rebinds the last holder after the
 * configuration or error flag changed.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.InputFormSelectionViewHolder;
import vp.mocca.app.util.StringFormatHelper;
import vp.mocca.app.util.inputform.InputFormConfiguration;

/**
 * A choice among the entries of an input form field; the chosen entry is the field's input.
 */
public class InputFormSelectionView extends BaseView {

    private InputFormConfiguration mConfiguration;
    private InputFormSelectionViewHolder mViewHolder;
    private final Runnable mOnInputChanged;
    /**
     * Whether the configuration's error may show at all; the form sets it, and it takes effect at
     * the next binding or pick.
     */
    private boolean mShowError;

    public InputFormSelectionView(InputFormConfiguration configuration, Runnable onInputChanged, Activity activity) {
        super(ViewType.InputFormSelectionViewType, activity);
        mConfiguration = configuration;
        mOnInputChanged = onInputChanged;
    }

    public InputFormConfiguration getConfiguration() {
        return mConfiguration;
    }

    public void setConfiguration(InputFormConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void setShowError(boolean showError) {
        mShowError = showError;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        final InputFormSelectionViewHolder holder = (InputFormSelectionViewHolder) viewHolder;
        mViewHolder = holder;
        if (holder == null) {
            return;
        }

        try {
            String title = mConfiguration.getTitle();
            holder.mTvTitle.setText(mConfiguration.isRequired() ? StringFormatHelper.markAsRequired(title) : title);

            // Detached before the adapter and selection change, so rebinding does not report a
            // pick back to the form.
            holder.mSpinner.setOnItemSelectedListener(null);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.spinner_style, R.id.tv_spinner_style, mConfiguration.getEntries());
            holder.mSpinner.setAdapter(adapter);
            // A value not among the entries gives -1, so the first entry shows; e.g. value "X"
            // with entries [A, B] shows A, while the stored value is not changed here.
            int selected = mConfiguration.getEntries().indexOf(mConfiguration.getValue());
            holder.mSpinner.setSelection(Math.max(selected, 0), false);
            showError(holder);

            holder.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same entries list the adapter was built from, so
                    // the entry matches what the user sees.
                    mConfiguration.setValue(mConfiguration.getEntries().get(position));
                    showError(holder);
                    if (mOnInputChanged != null) {
                        mOnInputChanged.run();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in InputFormSelectionView", e.getMessage());
        }
    }

    private void showError(InputFormSelectionViewHolder holder) {
        // With the flag off the text is null and the line is hidden, whatever error the
        // configuration holds.
        String error = mShowError ? mConfiguration.getError() : null;
        holder.mTvError.setText(error);
        holder.mTvError.setVisibility(error != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
