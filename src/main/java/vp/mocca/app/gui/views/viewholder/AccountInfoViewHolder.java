/*
 * Looks up the name, user name and e-mail TextViews of the account head once per holder, for
 * AccountInfoView to fill.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the account head.
 */
public class AccountInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvName;
    public TextView mTvUserName;
    public TextView mTvEmail;

    public AccountInfoViewHolder(View itemView) {
        super(itemView);

        mTvName = itemView.findViewById(R.id.tv_account_info_view_item_name);
        mTvUserName = itemView.findViewById(R.id.tv_account_info_view_item_user_name);
        mTvEmail = itemView.findViewById(R.id.tv_account_info_view_item_email);
    }
}
