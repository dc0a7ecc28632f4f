package vp.mocca.app.util.inputform;

/**
 * The entry chosen in a selection field of an input form, or null when none is chosen.
 */
public class SelectionResult {

    private final String mSelectedEntry;

    public SelectionResult(String selectedEntry) {
        mSelectedEntry = selectedEntry;
    }

    public String getSelectedEntry() {
        return mSelectedEntry;
    }
}
