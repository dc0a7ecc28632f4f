/*
 * Interface pairing a listener setter with a call that starts dish tracking on a bitmap.
 */
package com.selnera.core.interfaces.dishtracking;

import android.graphics.Bitmap;

public interface IDishTracker {
    void setListener(IDishTrackerListener listener);

    void startDishTracking(Bitmap image);
}
