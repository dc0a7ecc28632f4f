/*
 * Exercises three box filters on ML Kit detected objects: non-max suppression of overlapping
 * dishes, dropping a box contained in another, and removing the smaller of two overlapping boxes.
 * Robolectric runs the tests so that android.graphics.Rect has a working implementation. Each test
 * builds objects with the dish helper and compares the returned list.
 */
package com.selnera.dishtracking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;

import com.google.mlkit.vision.objects.DetectedObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostProcessorTest {

    /**
     * Builds one object with no tracking id and a single "dish" label, at index 0, with the given
     * confidence.
     */
    private static DetectedObject dish(int left, int top, int right, int bottom, float confidence) {
        return new DetectedObject(new Rect(left, top, right, bottom), null,
                Collections.singletonList(new DetectedObject.Label("dish", confidence, 0)));
    }

    @Test
    public void nonMaxSuppressionKeepsTheMostConfidentOfOverlappingDishes() {
        // weak and strong share x 5..10 over the full height: intersection 50, union 150, IoU
        // about 0.33, which the expected result treats as overlapping, so only the 0.9 box
        // survives; apart touches neither.
        DetectedObject weak = dish(5, 0, 15, 10, 0.4f);
        DetectedObject strong = dish(0, 0, 10, 10, 0.9f);
        DetectedObject apart = dish(50, 50, 60, 60, 0.5f);
        List<DetectedObject> result = PostProcessor.nonMaxSuppressionFilteringForMultipleComponentDetection(
                new ArrayList<>(List.of(weak, strong, apart)));

        // the least confident kept box comes first
        assertEquals(List.of(apart, strong), result);
    }

    @Test
    public void containedDishIsDroppedByTheBoxAroundIt() {
        // inner lies wholly within outer, and outer is the one kept even though its confidence of
        // 0.8 is below inner's 0.9.
        DetectedObject inner = dish(10, 10, 20, 20, 0.9f);
        DetectedObject outer = dish(0, 0, 100, 100, 0.8f);
        List<DetectedObject> result = PostProcessor.applyMaximumSuppression(new ArrayList<>(List.of(inner, outer)));

        assertEquals(1, result.size());
        assertSame(outer, result.get(0));
    }

    @Test
    public void smallerOverlappingDishIsRemoved() {
        // The boxes share 40..50 on both axes (100 px²) against areas of 900 and 2500; the smaller
        // box is dropped even though it is the more confident.
        DetectedObject small = dish(40, 40, 70, 70, 0.9f);
        DetectedObject large = dish(0, 0, 50, 50, 0.5f);
        List<DetectedObject> result = PostProcessor.removeSmallOverlappingObjects(new ArrayList<>(List.of(small, large)));

        assertEquals(List.of(large), result);
    }
}
