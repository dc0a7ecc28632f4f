package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Holder of a PDF document; its pages are added into the column.
 */
public class PDFViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mLlPages;

    public PDFViewHolder(View itemView) {
        super(itemView);

        mLlPages = itemView.findViewById(R.id.pdf_view_item_ll);
    }
}
