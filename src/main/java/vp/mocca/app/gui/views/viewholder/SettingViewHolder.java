package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a settings group: its title and the container of its rows.
 */
public class SettingViewHolder extends RecyclerView.ViewHolder {

    public TextView mSettingsTitle;
    public LinearLayout mSettingList;

    public SettingViewHolder(View itemView) {
        super(itemView);
        mSettingsTitle = (TextView) itemView.findViewById(R.id.tv_settings_view_item_title);
        mSettingList = (LinearLayout) itemView.findViewById(R.id.ll_settings_view_item_list);
    }
}
