package vp.mocca.app.gui.customviews.expandablelist;

import android.view.View;

/**
 * A group row of an expandable list: getView inflates the row, setGUI fills it.
 */
public interface IExpandableListGroupItem {
    View getView();

    void setGUI(Object customObject);
}
