/*
 * RecyclerView decoration that gives only the last adapter item a bottom offset of the given pixel
 * amount. Every other item gets a zero offset.
 */
package vp.mocca.app.gui.customviews.order;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds space below the last list item, so it can be scrolled above the floating buttons.
 */
public class BottomPaddingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mBottomPadding;

    public BottomPaddingItemDecoration(int bottomPadding) {
        mBottomPadding = bottomPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION means the view has no adapter position, and such a view gets no padding.
        // With 5 items only position 4 matches getItemCount() - 1.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mBottomPadding);
        } else {
            outRect.setEmpty();
        }
    }
}
