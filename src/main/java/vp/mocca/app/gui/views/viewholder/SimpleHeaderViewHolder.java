/*
 * Caches the views of a simple header row: the root, a header and a subheader text, an icon and a
 * click indicator. Lookups use the generic findViewById, which takes each field's type as the
 * target type, so no casts are written.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Type: ViewHolder<br>
 * Class: SimpleHeaderViewHolder<br>
 */

public class SimpleHeaderViewHolder extends RecyclerView.ViewHolder {

    // region Variables

    //the view
    public View mRootView;
    public TextView mTvHeader;
    public TextView mTvSubheader;
    public ImageView mIvIcon;
    /**
     * Separate view from the icon, so the indicator can be shown or hidden on its own.
     */
    public View mClickIndicator;
    // endregion

    /**
     * Constructor, initializing every GUI view.
     *
     * @param itemView View
     */
    public SimpleHeaderViewHolder(View itemView) {
        super(itemView);

        // Root found by its own ID inside itemView, so it can differ from the itemView passed in.
        mRootView = itemView.findViewById(R.id.root_simple_header_item);
        mTvHeader = itemView.findViewById(R.id.tv_simple_header_item_header);
        mClickIndicator = itemView.findViewById(R.id.iv_simple_header_item_click_indicator);
        mIvIcon = itemView.findViewById(R.id.iv_simple_header_item_icon);
        mTvSubheader = itemView.findViewById(R.id.tv_simple_header_item_subheader);
    }
}
