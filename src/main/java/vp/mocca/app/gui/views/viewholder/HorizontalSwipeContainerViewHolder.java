package vp.mocca.app.gui.views.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the horizontal swipe container item: the list that holds its cards.
 */
public class HorizontalSwipeContainerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView mRecyclerView;

    public HorizontalSwipeContainerViewHolder(View itemView) {
        super(itemView);

        mRecyclerView = itemView.findViewById(R.id.rv_horizontal_swipe_container_view_item);
    }
}
