/*
 * Provides one row of an expandable snackbar: a title and, only when a listener is given, a click
 * handler plus a visible action icon. getView inflates a new view on each call and binds it.
 * setHighlighted and setText then act on the views from the latest getView call. setHighlighted
 * uses mView and mTvTitle without checks and so needs getView first, while setText also works
 * before any view exists.
 */
package vp.mocca.app.gui.customviews.expandablesnackbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vp.mocca.app.R;

public class ExpandableSnackbarInfoItem implements IExpandableSnackbarItem {
    private TextView mTvTitle;
    private View mView;
    private ImageView mIvAction;
    private Context mContext;
    private String mTitle;
    private ExpandableSnackbarItemListener mListener;

    public ExpandableSnackbarInfoItem(Context context, String title, ExpandableSnackbarItemListener listener) {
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
        // With a listener the whole row is clickable and the action icon shows. With null no click
        // handler is set and the icon is hidden.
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

    @Override
    public void setHighlighted(boolean highlight) {
        // Highlighting changes both the background and the text colour, and false restores the
        // default pair, so toggling back and forth is symmetric.
        if (highlight) {
            mView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.AlertYellow));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.customPrimaryLightColor));
        } else {
            mView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.customDialogBackgroundColor));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.customFontGreyColor));
        }
    }

    @Override
    public void setText(String title){
        // The title is stored even without a view, so a later getView shows the newest title
        // rather than the one passed to the constructor.
        mTitle = title;
        if(mTvTitle != null){
            mTvTitle.setText(title);
        }
    }
}
