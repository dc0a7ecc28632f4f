/*
 * Looks up the allergen selection row's views when the holder is built, so each rebind of a
 * recycled row reads these public fields instead of searching the view tree again. Each explicit
 * cast throws a ClassCastException right here if the layout puts a different widget type under
 * that id.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the allergen selection item: its description, the container of the chips and the
 * save/revert buttons.
 */
public class AllergensSelectionViewHolder extends RecyclerView.ViewHolder {

    public TextView description;
    public ViewGroup selectionContainer;
    public View buttonsContainer;
    public Button saveButton;
    public Button revertButton;

    public AllergensSelectionViewHolder(View itemView) {
        super(itemView);
        description = (TextView) itemView.findViewById(R.id.tv_allergens_selection_view_item_description);
        selectionContainer = (ViewGroup) itemView.findViewById(R.id.container_allergens_selection_view_item_selection);
        buttonsContainer = itemView.findViewById(R.id.container_allergens_selection_view_item_buttons);
        saveButton = (Button) itemView.findViewById(R.id.btn_allergens_selection_view_item_save);
        revertButton = (Button) itemView.findViewById(R.id.btn_allergens_selection_view_item_revert);
    }
}
