/*
 * Holds the root and the icon of the logout item; if the layout root itself has the root id,
 * mViewGroup is itemView.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the logout item, resolved once per holder.
 */
public class LogoutViewHolder extends RecyclerView.ViewHolder {

    public View mViewGroup;
    public ImageView mIvLogout;

    public LogoutViewHolder(View itemView) {
        super(itemView);

        mViewGroup = itemView.findViewById(R.id.root_logout_view_item);
        mIvLogout = itemView.findViewById(R.id.iv_logout_view_item);
    }
}
