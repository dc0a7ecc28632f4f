/*
 * Keeps the footer view of a list's last row, found once by its id when the holder is built.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Holder of the footer row of a list.
 */
public class SimpleFooterViewHolder extends RecyclerView.ViewHolder {

    public View mFooter;

    public SimpleFooterViewHolder(View itemView) {
        super(itemView);

        mFooter = itemView.findViewById(R.id.simple_footer_view_item);
    }
}
