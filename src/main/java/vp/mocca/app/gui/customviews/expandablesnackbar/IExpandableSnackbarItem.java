/*
 * ExpandableSnackbarLayout.updateView drives this contract, calling getView before setHighlighted
 * for each row.
 */
package vp.mocca.app.gui.customviews.expandablesnackbar;

import android.view.View;

/**
 * One row of the ExpandableSnackbarLayout.
 */
public interface IExpandableSnackbarItem {
    View getView();

    void setHighlighted(boolean highlight);

    void setText(String text);
}
