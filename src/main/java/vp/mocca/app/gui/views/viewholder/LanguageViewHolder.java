/*
 * Gives binding code the root, icon, symbol, title and subtitle of a language row, so rebinding a
 * recycled row only has to update these views.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a language row, resolved once per holder.
 */
public class LanguageViewHolder extends RecyclerView.ViewHolder {

    public View mViewGroup;
    public ImageView mIcon;
    public ImageView mSymbol;
    public TextView mTitle;
    public TextView mSubTitle;

    public LanguageViewHolder(View itemView) {
        super(itemView);

        mViewGroup = itemView.findViewById(R.id.root_language_view_item);
        mIcon = itemView.findViewById(R.id.iv_language_view_item_icon);
        // mIcon and mSymbol are two distinct ImageViews with their own ids, so binding sets each
        // of them separately.
        mSymbol = itemView.findViewById(R.id.iv_language_view_item_symbol);
        mTitle = itemView.findViewById(R.id.tv_language_view_item_title);
        mSubTitle = itemView.findViewById(R.id.tv_language_view_item_subtitle);
    }
}
