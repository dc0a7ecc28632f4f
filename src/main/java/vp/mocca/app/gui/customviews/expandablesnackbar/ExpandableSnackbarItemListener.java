package vp.mocca.app.gui.customviews.expandablesnackbar;

/**
 * Receives the click on a snackbar row.
 */
public interface ExpandableSnackbarItemListener {
    void onExpandableSnackbarClicked();
}
