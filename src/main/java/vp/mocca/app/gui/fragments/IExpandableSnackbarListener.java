package vp.mocca.app.gui.fragments;

import vp.mocca.app.gui.customviews.expandablesnackbar.IExpandableSnackbarItem;

/**
 * Lets a fragment put rows into the host's snackbar; updateExpandableSnackBarView shows the
 * changes.
 */
public interface IExpandableSnackbarListener {

    void addExpandableSnackBarItem(IExpandableSnackbarItem item);

    void removeExpandableSnackBarItem(IExpandableSnackbarItem item);

    void updateExpandableSnackBarView();
}
