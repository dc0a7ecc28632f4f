package com.selnera.dishtracking;

/**
 * Dish classes of the classifier model (mobile_classifier_6class.pt), in the order of its output
 * scores: the class folders of its training data, sorted by name. getValue() is the text that
 * articles list among their classification labels.
 */
public enum Label {
    BREAD("Bread"),
    DESSERT("Dessert"),
    MAIN_COURSE("MainCourse"),
    SALAD("Salad"),
    SIDE_DISH("SideDish"),
    SOUP("Soup");

    private final String mValue;

    Label(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * The label whose value matches, ignoring case; null for an unknown value.
     */
    public static Label fromString(String value) {
        for (Label label : values()) {
            if (label.mValue.equalsIgnoreCase(value)) {
                return label;
            }
        }
        return null;
    }
}
