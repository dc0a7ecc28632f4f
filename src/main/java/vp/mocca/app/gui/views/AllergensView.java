/*
 * Fills the holder's container with one inflated row per allergen, in list order. Each row shows
 * the decoded symbol, or keeps the symbol's place blank when there is none, and a label built from
 * short name and name. Failures are logged, so an exception in the middle of the loop leaves only
 * the rows added before it.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.AllergenInformation_DTO;

import java.util.List;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.views.viewholder.AllergensViewHolder;

/**
 * Lists allergens, one row each with the allergen's symbol and its short name and name.
 */
public class AllergensView extends BaseView {

    private final List<AllergenInformation_DTO> mAllergens;
    private AllergensViewHolder mViewHolder;

    public AllergensView(List<AllergenInformation_DTO> allergens, Activity activity) {
        super(ViewType.AllergensViewType, activity);
        mAllergens = allergens;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (AllergensViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            // Rows are rebuilt on every call, so a recycled holder doesn't keep old rows.
            mViewHolder.mLlAllergens.removeAllViews();
            for (AllergenInformation_DTO allergen : mAllergens) {
                // attachToRoot is false, so the row comes back unattached but with the container's
                // layout params. It is attached once by addView at the end of the loop body.
                View row = LayoutInflater.from(mActivity).inflate(R.layout.allergens_view_row_item, mViewHolder.mLlAllergens, false);
                ImageView symbol = row.findViewById(R.id.iv_allergens_view_row_item_symbol);
                TextView name = row.findViewById(R.id.tv_allergens_view_row_item_name);

                if (allergen.Symbol != null && allergen.Symbol.length > 0) {
                    symbol.setImageBitmap(BitmapFactory.decodeByteArray(allergen.Symbol, 0, allergen.Symbol.length));
                } else {
                    // INVISIBLE keeps the symbol's space in the row, unlike GONE, so the name
                    // keeps its place.
                    symbol.setVisibility(View.INVISIBLE);
                }
                // With short name "A" and name "Gluten" the label reads "A - Gluten". A null or
                // empty short name shows the name alone.
                if (allergen.ShortName != null && !allergen.ShortName.isEmpty()) {
                    name.setText(allergen.ShortName + " - " + allergen.Name);
                } else {
                    name.setText(allergen.Name);
                }
                mViewHolder.mLlAllergens.addView(row);
            }
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in AllergensView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds the stored holder. This does nothing before the first non-null setGUI.
        setGUI(mViewHolder);
    }
}
