package vp.mocca.app.util;

import com.selnera.core.interfaces.localstorage.JournalFilterKey;

/**
 * One entry of the nutrient journal's filter popup: the title shown and the filter it selects.
 */
public class JournalFilterItem {

    private String mTitle;
    private final JournalFilterKey mJournalFilterKey;

    public JournalFilterItem(String title, JournalFilterKey journalFilterKey) {
        mTitle = title;
        mJournalFilterKey = journalFilterKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public JournalFilterKey getJournalFilterKey() {
        return mJournalFilterKey;
    }
}
