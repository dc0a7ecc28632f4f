/*
 * Holds the views of one restaurant entry: its icon, name, address and distance. All are found
 * once per holder and filled by the adapter on each bind.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a restaurant row, resolved once per holder.
 */
public class RestaurantViewHolder extends RecyclerView.ViewHolder {

    public View mViewGroup;
    public ImageView mIcon;
    public TextView mName;
    public TextView mAddress;
    public TextView mDistance;

    public RestaurantViewHolder(View itemView) {
        super(itemView);

        // The row root is looked up by its own id rather than taken from itemView, so it may be a
        // child of the inflated view.
        mViewGroup = itemView.findViewById(R.id.root_restaurant_view_item);
        mIcon = itemView.findViewById(R.id.iv_restaurant_view_item_icon);
        mName = itemView.findViewById(R.id.tv_restaurant_view_item_name);
        mAddress = itemView.findViewById(R.id.tv_restaurant_view_item_address);
        mDistance = itemView.findViewById(R.id.tv_restaurant_view_item_distance);
    }
}
