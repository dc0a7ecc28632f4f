package com.selnera.dishtracking.util;

import android.graphics.Rect;

import com.google.mlkit.vision.objects.DetectedObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class with some useful methods to post-process objects detected on an image.
 */

public class PostProcessor {

    /**
     * Method to sort the dishes detected on the same image by confidence and apply a NMS onto
     * them to reduce the number of overlapping bounding boxes of detected objects.
     * @param detectedObjects List of detected dishes on an image.
     * @return The list of detected dishes on the image after applying non-max suppression (NMS).
     */
    public static List<DetectedObject> nonMaxSuppressionFilteringForMultipleComponentDetection(List<DetectedObject> detectedObjects) {
        // Boxes whose IoU with an already kept box reaches 0.1 are dropped. Example: two 10x10
        // boxes shifted 5 px sideways share 50 px of a 150 px union, giving IoU 0.33, so the later
        // one in the sorted order is dropped.
        float intersectionOverUnionThreshold = 0.1f;

        // Null or empty input yields null, not an empty list, so callers must check for null.
        if (detectedObjects == null || detectedObjects.isEmpty()) {
            return null;
        }

        // Sorts the caller's list in place, highest first-label confidence first; objects without
        // a label are pushed towards the end.
        Collections.sort(detectedObjects, (o1, o2) -> {
            int comparison;
            if ((o1.getLabels().isEmpty() || (o1.getLabels().get(0) == null)) && (o2.getLabels().isEmpty() || (o2.getLabels().get(0) == null))) {
                comparison = 0;
            } else if (o2.getLabels().isEmpty() || (o2.getLabels().get(0) == null)) {
                comparison = -1;
            } else if (o1.getLabels().isEmpty() || (o1.getLabels().get(0) == null)) {
                comparison = 1;
            } else {
                comparison = Float.compare(o2.getLabels().get(0).getConfidence(), o1.getLabels().get(0).getConfidence());
            }
            return comparison;
        });

        List<DetectedObject> selectedObjects = new ArrayList<>();
        // Because of the sort, a box is only compared with boxes of higher or equal confidence, so
        // the most confident box of each overlapping group is kept.
        for (DetectedObject newObject : detectedObjects) {
            boolean overlapping = false;
            for (DetectedObject selectedObject : selectedObjects) {
                if (calculateIntersectionOverUnion(newObject.getBoundingBox(), selectedObject.getBoundingBox()) >= intersectionOverUnionThreshold) {
                    overlapping = true;
                    break;
                }
            }
            if (!overlapping) {
                selectedObjects.add(newObject);
            }
        }
        // The list handed on is still in descending confidence order, so containment removal
        // starts from the least confident remaining box.
        return applyMaximumSuppression(selectedObjects);
    }


    /**
     * Method to repeatedly take the last object of the list and drop all remaining objects
     * whose bounding boxes it contains.
     * @param detectedObjects List of detected objects.
     * @return List of objects that are not contained in a previously taken object.
     */
    public static List<DetectedObject> applyMaximumSuppression(List<DetectedObject> detectedObjects) {
        List<DetectedObject> selectedObjects = new ArrayList<>();
        while (!detectedObjects.isEmpty()) {
            List<DetectedObject> notContainedObjects = new ArrayList<>();
            // Removing from the end alters the list passed in on the first pass; later passes work
            // on fresh lists. The result is in reverse order relative to the input.
            DetectedObject containerObject = detectedObjects.remove(detectedObjects.size() - 1);
            selectedObjects.add(containerObject);
            for (DetectedObject candidateObject : detectedObjects) {
                if (!isContained(containerObject, candidateObject)) {
                    notContainedObjects.add(candidateObject);
                }
            }
            detectedObjects = notContainedObjects;
        }
        return selectedObjects;
    }


    /**
     * Method to verify if a bounding box includes another one.
     * @param containerObject Object including the other one or not.
     * @param containeeObject Object contained in the other one or not.
     * @return True when containerObject includes containeeObject and false otherwise.
     */
    public static boolean isContained(DetectedObject containerObject, DetectedObject containeeObject) {
        Rect box1 = containerObject.getBoundingBox();
        Rect box2 = containeeObject.getBoundingBox();
        // Rect.contains(x, y) treats right and bottom as exclusive. A box that shares the
        // container's right or bottom edge, or is identical to it, therefore does not count as
        // contained.
        return box1.contains(box2.left, box2.top) && box1.contains(box2.right, box2.top) &&
                box1.contains(box2.left, box2.bottom) && box1.contains(box2.right, box2.bottom);

    }


    /**
     * Method to calculate the intersection over union (IoU) between two bounding boxes.
     * @param a First bounding box.
     * @param b Second bounding box.
     * @return Intersection over union (IoU) between the two bounding boxes.
     */
    private static float calculateIntersectionOverUnion(Rect a, Rect b) {
        // Missing or empty boxes give IoU 0, so they never suppress another box and are never
        // suppressed.
        if (a == null || a.isEmpty() || b == null || b.isEmpty()) {
            return 0.0f;
        }
        int aLeft = a.left;
        int aTop = a.top;
        int aRight = a.right;
        int aBottom = a.bottom;
        int bLeft = b.left;
        int bTop = b.top;
        int bRight = b.right;
        int bBottom = b.bottom;
        int intersectionLeft = Math.max(aLeft, bLeft);
        int intersectionTop = Math.max(aTop, bTop);
        int intersectionRight = Math.min(aRight, bRight);
        int intersectionBottom = Math.min(aBottom, bBottom);

        // Touching or separated boxes give 0. Past this check the union is at least the
        // intersection area, so the division below never divides by zero.
        if (intersectionRight <= intersectionLeft || intersectionBottom <= intersectionTop) {
            return 0.0f;
        } else {
            int intersectionArea = (intersectionRight - intersectionLeft) * (intersectionBottom - intersectionTop);
            int aArea = (aRight - aLeft) * (aBottom - aTop);
            int bArea = (bRight - bLeft) * (bBottom - bTop);
            return (float) intersectionArea / (float) (aArea + bArea - intersectionArea); // intersectionArea / (aArea + bArea - intersectionArea)
        }
    }


    /**
     * Method to remove smaller overlapping objects including them.
     * @param detectedObjects List of detected objects.
     * @return List of detected objects without smaller overlapping objects.
     */
    public static List<DetectedObject> removeSmallOverlappingObjects(List<DetectedObject> detectedObjects) {

        if (detectedObjects == null || detectedObjects.isEmpty()) {
            return null;
        }

        // Sorts the caller's list in place by box area, largest first.
        Collections.sort(detectedObjects, (o1, o2) -> {
            float areaO1 = o1.getBoundingBox().width() * o1.getBoundingBox().height();
            float areaO2 = o2.getBoundingBox().width() * o2.getBoundingBox().height();
            if (areaO1 < areaO2) {
                return 1;
            } else if (areaO1 > areaO2) {
                return -1;
            } else {
                return 0;
            }
        });

        List<DetectedObject> selectedObjects = new ArrayList<>();
        for (DetectedObject newObject : detectedObjects) {
            boolean overlappingWithSmallerObject = false;
            for (DetectedObject selectedObject : selectedObjects) {
                // After the sort every kept box is at least as large as newObject. The area test
                // below therefore always holds once the boxes overlap, and any overlap with a kept
                // box drops newObject.
                if (doObjectsOverlap(newObject, selectedObject)) {
                    if (newObject.getBoundingBox().width() * newObject.getBoundingBox().height() <= selectedObject.getBoundingBox().width() * selectedObject.getBoundingBox().height()) {
                        overlappingWithSmallerObject = true;
                        break;
                    }
                }
            }
            if (!overlappingWithSmallerObject) {
                selectedObjects.add(newObject);
            }
        }
        return selectedObjects;
    }


    /**
     * Method to verify if two detected objects overlap or not.
     * @param object1 First object to be compared with the second one.
     * @param object2 Second object to be compared with the first one.
     * @return True when the two objects have overlapping areas and false otherwise.
     */
    private static boolean doObjectsOverlap(DetectedObject object1, DetectedObject object2) {
        if (object1 != null && object2 != null) {
            // Rect.intersects needs a positive-area overlap; boxes that only touch along an edge do
            // not count.
            return Rect.intersects(object1.getBoundingBox(), object2.getBoundingBox());
        } else {
            return false;
        }
    }
}
