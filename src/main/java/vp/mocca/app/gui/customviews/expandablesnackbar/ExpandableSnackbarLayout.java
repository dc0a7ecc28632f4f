package vp.mocca.app.gui.customviews.expandablesnackbar;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of snackbar rows stacked under each other; it grows and shrinks (animated) with its rows and
 * is gone while it has none. Items are added and removed first; updateView then rebuilds the rows.
 */
public class ExpandableSnackbarLayout extends LinearLayout {

    private final List<IExpandableSnackbarItem> mItems = new ArrayList<>();

    public ExpandableSnackbarLayout(Context context) {
        super(context);
        init();
    }

    public ExpandableSnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableSnackbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setLayoutTransition(new LayoutTransition());
        setVisibility(GONE);
    }

    /**
     * An item that is already in the bar is not added twice.
     */
    public void addItem(IExpandableSnackbarItem item) {
        if (item != null && !mItems.contains(item)) {
            mItems.add(item);
        }
    }

    public void removeItem(IExpandableSnackbarItem item) {
        mItems.remove(item);
    }

    /**
     * The first row (the oldest item) is highlighted, the rows below it are drawn plain.
     */
    public void updateView() {
        removeAllViews();

        for (int i = 0; i < mItems.size(); i++) {
            IExpandableSnackbarItem item = mItems.get(i);
            // getView must come before setHighlighted, which styles the view it made.
            View view = item.getView();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            item.setHighlighted(i == 0);
        }

        setVisibility(mItems.isEmpty() ? GONE : VISIBLE);
    }
}
