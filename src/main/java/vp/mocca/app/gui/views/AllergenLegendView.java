/*
 * Decodes the stored legend bytes into a bitmap and puts it into the holder's image view whenever
 * setGUI or update runs. Errors while decoding or binding are logged, not thrown.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.AllergenLegendViewHolder;

/**
 * Shows the restaurant's allergen legend, an image delivered as PNG bytes.
 */
public class AllergenLegendView extends BaseView {

    private final byte[] mLegend;
    private AllergenLegendViewHolder mViewHolder;

    public AllergenLegendView(byte[] legend, Activity activity) {
        super(ViewType.AllergenLegendViewType, activity);
        mLegend = legend;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (AllergenLegendViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            // The full array is decoded again on every bind, since no bitmap is kept.
            // BitmapFactory returns null for bytes it cannot decode, which leaves the image view
            // empty.
            mViewHolder.mIvLegend.setImageBitmap(BitmapFactory.decodeByteArray(mLegend, 0, mLegend.length));
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in AllergenLegendView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
