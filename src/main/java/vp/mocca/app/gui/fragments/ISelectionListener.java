package vp.mocca.app.gui.fragments;

/**
 * A pager page that is told whether it is the selected page.
 */
public interface ISelectionListener {

    void onSelected(boolean selected);
}
