/*
 * Leaves room below each item except the last and draws the divider into that room, clipped to the
 * list's padding. getItemOffsets reserves the drawable's intrinsic height, and onDraw draws into
 * the same gaps using the same position test.
 */
package vp.mocca.app.gui.itemdecorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a divider below every list item but the last, across the width of
 * the list without its padding.
 */
public class RecyclerViewDividerItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public RecyclerViewDividerItemDecorator(Context context, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get a gap and position 4 gets none; views with no adapter
        // position, such as ones being removed, get none either.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The horizontal bounds are the same for every divider: from the left padding to the width
        // minus the right padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Repeats the test from getItemOffsets, so a divider is drawn only where room was
            // reserved for it.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The translation keeps the divider with its item while it is animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            // The divider fills exactly the gap reserved below the item's bottom margin.
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
