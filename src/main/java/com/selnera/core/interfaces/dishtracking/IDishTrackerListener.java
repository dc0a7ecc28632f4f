package com.selnera.core.interfaces.dishtracking;

import java.util.List;

public interface IDishTrackerListener {
    /**
     * Gets the label values of the dishes found on the image, or null when no food was found.
     */
    void onDishLabellingCompleted(List<String> labels);
}
