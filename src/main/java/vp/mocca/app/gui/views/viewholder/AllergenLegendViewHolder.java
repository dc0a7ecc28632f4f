package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * View of the allergen legend image, resolved once per holder.
 */
public class AllergenLegendViewHolder extends RecyclerView.ViewHolder {

    public ImageView mIvLegend;

    public AllergenLegendViewHolder(View itemView) {
        super(itemView);

        mIvLegend = itemView.findViewById(R.id.iv_allergen_legend_view_item_legend);
    }
}
