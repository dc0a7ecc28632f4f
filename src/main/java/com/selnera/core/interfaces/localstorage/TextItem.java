package com.selnera.core.interfaces.localstorage;

/**
 * One text delivered by the server: its value for a text key in a language, for one cashpoint
 * type.
 */
public class TextItem {
    private final String mLanguageShortName;
    private final int mType;
    private final String mKey;
    private final String mText;

    public TextItem(String languageShortName, int type, String key, String text) {
        mLanguageShortName = languageShortName;
        mType = type;
        mKey = key;
        mText = text;
    }

    public String getLanguageShortName() {
        return mLanguageShortName;
    }

    public int getType() {
        return mType;
    }

    public String getKey() {
        return mKey;
    }

    public String getText() {
        return mText;
    }
}
