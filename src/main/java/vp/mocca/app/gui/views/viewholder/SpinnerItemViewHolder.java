/*
 * Holds the header text and the spinner of one spinner row, both found once per holder. The
 * spinner is the androidx AppCompatSpinner, so the layout must use that class under this id.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a spinner row with its header.
 */
public class SpinnerItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvHeader;
    public AppCompatSpinner mSpinner;

    public SpinnerItemViewHolder(View itemView) {
        super(itemView);

        mTvHeader = itemView.findViewById(R.id.tv_spinner_item_view_item_header);
        mSpinner = itemView.findViewById(R.id.spinner_spinner_item_view_item);
    }
}
