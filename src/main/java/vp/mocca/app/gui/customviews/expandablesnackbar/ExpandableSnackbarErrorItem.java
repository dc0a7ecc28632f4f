package vp.mocca.app.gui.customviews.expandablesnackbar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vp.mocca.app.R;

/**
 * Snackbar row for an error (e.g. no internet), drawn in the alert red. Like the info row it has
 * a title and, only with a listener, an action icon.
 */
public class ExpandableSnackbarErrorItem extends ExpandableSnackbarInfoItem {

    private TextView mTvTitle;
    private View mView;
    private Context mContext;

    public ExpandableSnackbarErrorItem(Context context, String title, ExpandableSnackbarItemListener listener) {
        super(context, title, listener);
        mContext = context;
    }

    @Override
    public View getView() {
        mView = super.getView();
        mTvTitle = mView.findViewById(R.id.tv_expandable_snackbar_item_title);
        return mView;
    }

    /**
     * This needs getView to have run first; mView and mTvTitle are set only there.
     */
    @Override
    public void setHighlighted(boolean highlight) {
        if (highlight) {
            mView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.AlertRed));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.defaultTextColorLight));
        } else {
            mView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.customDialogBackgroundColor));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.AlertRed));
        }
    }
}
