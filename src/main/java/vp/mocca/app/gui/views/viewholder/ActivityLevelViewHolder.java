/*
 * Each lookup is cast to its widget type, so a layout whose ids point to other widget classes
 * fails with a ClassCastException when the holder is built, not later at bind time. The fields
 * cover the level container, the title, the consent text, the agreement checkbox with its input
 * layout, and the skip and calculate buttons.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;

/**
 * Views of the activity level item, resolved once per holder.
 */
public class ActivityLevelViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mContainer;
    public TextView mTvTitle;
    public TextView mTvDynamicTextConsent;
    public CheckBox mCbxAgree;
    /**
     * The agreement's input layout is a field of its own so binding code can reach it apart from
     * the checkbox.
     */
    public TextInputLayout mTilAgree;
    public Button mBtnSkip;
    public Button mBtnCalculate;

    public ActivityLevelViewHolder(View itemView) {
        super(itemView);
        // Holds one card per activity level, added by ActivityLevelView.
        mContainer = (LinearLayout) itemView.findViewById(R.id.ll_activity_level_view_item_container);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_activity_level_view_item_title);
        mTvDynamicTextConsent = (TextView) itemView.findViewById(R.id.tv_activity_level_view_item_dynamic_text_consent);
        mCbxAgree = (CheckBox) itemView.findViewById(R.id.cbx_activity_level_view_item_agree);
        mTilAgree = (TextInputLayout) itemView.findViewById(R.id.til_activity_level_view_item_agree);
        mBtnSkip = (Button) itemView.findViewById(R.id.btn_activity_level_view_item_skip);
        mBtnCalculate = (Button) itemView.findViewById(R.id.btn_activity_level_view_item_calculate);
    }
}
