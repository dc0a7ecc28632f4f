package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Container that takes one row per allergen, resolved once per holder.
 */
public class AllergensViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mLlAllergens;

    public AllergensViewHolder(View itemView) {
        super(itemView);

        mLlAllergens = itemView.findViewById(R.id.allergens_view_item_ll);
    }
}
