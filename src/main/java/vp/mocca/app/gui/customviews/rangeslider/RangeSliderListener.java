package vp.mocca.app.gui.customviews.rangeslider;

import java.util.Date;

/**
 * Told by a RangeSlider when its period changes or its date is tapped.
 */
public interface RangeSliderListener {

    /**
     * begin and end are the first and the last day of the shown period. preserveScroll is true
     * when the user stepped with the slider's arrows and the list should stay where it is.
     */
    void onRangeChanged(Date begin, Date end, boolean preserveScroll);

    void onDateClicked(Date end);
}
