package vp.mocca.app.gui.customviews.expandablesnackbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vp.mocca.app.R;

/**
 * Snackbar row for an error (e.g. no internet), drawn in the alert red. Like the info row it has
 * a title and, only with a listener, an action icon.
 */
public class ExpandableSnackbarErrorItem implements IExpandableSnackbarItem {
    private TextView mTvTitle;
    private View mView;
    private ImageView mIvAction;
    private Context mContext;
    private String mTitle;
    private ExpandableSnackbarItemListener mListener;

    public ExpandableSnackbarErrorItem(Context context, String title, ExpandableSnackbarItemListener listener) {
        mContext = context;
        mTitle = title;
        mListener = listener;
    }

    @Override
    public View getView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.expandable_snackbar_item_view, null);
        mTvTitle = mView.findViewById(R.id.tv_expandable_snackbar_item_title);
        mTvTitle.setText(mTitle);
        mIvAction = mView.findViewById(R.id.iv_expandable_snackbar_item_action);
        if (mListener != null) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onExpandableSnackbarClicked();
                }
            });
            mIvAction.setVisibility(View.VISIBLE);
        } else {
            mIvAction.setVisibility(View.GONE);
        }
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

    @Override
    public void setText(String title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }
}
