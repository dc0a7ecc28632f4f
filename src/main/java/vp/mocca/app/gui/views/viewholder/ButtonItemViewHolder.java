package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * The button of a button row, resolved once per holder.
 */
public class ButtonItemViewHolder extends RecyclerView.ViewHolder {

    public Button mBtn;

    public ButtonItemViewHolder(View itemView) {
        super(itemView);

        mBtn = itemView.findViewById(R.id.btn_button_item_view_item);
    }
}
