/*
 * Holds the views of the top-up card: the branded title, the last-top-up label and value, and the
 * top-up button. They are resolved once per holder and filled on each bind.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

/**
 * Views of the top-up card item, resolved once per holder.
 */
public class TopupViewHolder extends RecyclerView.ViewHolder {

    public BrandingTextView mTvTitle;
    public TextView mTvLastTopupTitle;
    public TextView mTvLastTopup;
    public Button mBtnTopup;

    public TopupViewHolder(View itemView) {
        super(itemView);

        // Because findViewById casts on assignment, the layout must declare a BrandingTextView
        // under this id, or the holder constructor throws ClassCastException.
        mTvTitle = itemView.findViewById(R.id.tv_topup_view_item_title);
        mTvLastTopupTitle = itemView.findViewById(R.id.tv_topup_view_item_last_topup_title);
        mTvLastTopup = itemView.findViewById(R.id.tv_topup_view_item_last_topup);
        mBtnTopup = itemView.findViewById(R.id.btn_topup_view_item);
    }
}
