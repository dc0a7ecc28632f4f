package vp.mocca.app.gui.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.InputFormTextViewHolder;
import vp.mocca.app.util.StringFormatHelper;
import vp.mocca.app.util.inputform.InputFormConfiguration;

/**
 * A text field of an input form. What the user types goes into the field's configuration, and
 * each change is reported, so the form can tell whether its inputs are valid. The error of the
 * field shows once the user edited it or the form asked for the errors, and follows the input
 * from then on.
 */
public class InputFormTextView extends BaseView {

    protected InputFormConfiguration mConfiguration;
    protected InputFormTextViewHolder mViewHolder;
    private final Runnable mOnInputChanged;
    private boolean mShowError;

    public InputFormTextView(InputFormConfiguration configuration, Runnable onInputChanged, Activity activity) {
        this(ViewType.InputFormTextViewType, configuration, onInputChanged, activity);
    }

    protected InputFormTextView(ViewType viewType, InputFormConfiguration configuration, Runnable onInputChanged, Activity activity) {
        super(viewType, activity);
        mConfiguration = configuration;
        mOnInputChanged = onInputChanged;
    }

    public InputFormConfiguration getConfiguration() {
        return mConfiguration;
    }

    public void setConfiguration(InputFormConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Takes effect with the next binding.
     */
    public void setShowError(boolean showError) {
        mShowError = showError;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (InputFormTextViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        try {
            // A recycled holder still carries the watcher of the row it showed before.
            if (mViewHolder.mTextWatcher != null) {
                mViewHolder.mEt.removeTextChangedListener(mViewHolder.mTextWatcher);
            }

            String title = mConfiguration.getTitle();
            mViewHolder.mTil.setHint(mConfiguration.isRequired() ? StringFormatHelper.markAsRequired(title) : title);
            mViewHolder.mEt.setInputType(mConfiguration.getInputType());
            mViewHolder.mEt.setText(mConfiguration.getValue());
            showError();

            mViewHolder.mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mConfiguration.setValue(s.toString());
                    // A field the user edited shows its error from then on.
                    mShowError = true;
                    showError();
                    if (mOnInputChanged != null) {
                        mOnInputChanged.run();
                    }
                }
            };
            mViewHolder.mEt.addTextChangedListener(mViewHolder.mTextWatcher);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in InputFormTextView", e.getMessage());
        }
    }

    private void showError() {
        mViewHolder.mTil.setError(mShowError ? mConfiguration.getError() : null);
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
