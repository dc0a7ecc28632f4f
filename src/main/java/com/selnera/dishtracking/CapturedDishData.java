/*
 * Holds what is produced for one captured image as it passes through dish tracking: the source
 * bitmap, detected boxes as Rects or as integer arrays, one encoder output tensor per box, and one
 * classifier score array per tensor. Each list starts empty and grows through the add methods.
 */
package com.selnera.dishtracking;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.pytorch.Tensor;

public class CapturedDishData {
    private Bitmap mBitmap;
    private List<Integer[]> mBoundingBoxesArray = new ArrayList<>();
    private List<Rect> mBoundingBoxes = new ArrayList<>();
    private List<Tensor> mEncoderOutputTensors = new ArrayList<>();
    private List<float[]> mClassifierOutputScores = new ArrayList<>();

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * object's state.
     */
    public List<Integer[]> getBoundingBoxesArray() {
        return mBoundingBoxesArray;
    }

    /**
     * Replaces the list reference; a null argument would make later add, size and index calls on
     * this list throw.
     */
    public void setBoundingBoxesArray(List<Integer[]> boundingBoxesArray) {
        this.mBoundingBoxesArray = boundingBoxesArray;
    }

    public List<Rect> getBoundingBoxes() {
        return mBoundingBoxes;
    }

    public void setBoundingBoxes(List<Rect> boundingBoxes) {
        this.mBoundingBoxes = boundingBoxes;
    }

    public List<Tensor> getEncoderOutputTensors() {
        return mEncoderOutputTensors;
    }

    public void setEncoderOutputTensors(List<Tensor> encoderOutputTensors) {
        this.mEncoderOutputTensors = encoderOutputTensors;
    }

    public List<float[]> getClassifierOutputScores() {
        return mClassifierOutputScores;
    }

    public void setClassifierOutputScores(List<float[]> classifierOutputScores) {
        this.mClassifierOutputScores = classifierOutputScores;
    }

    /**
     * A null element is dropped silently, so this path never puts null into the list.
     */
    public void addRectToBoundingBoxesArray(Integer[] bboxElement) {
        if (bboxElement != null) {
            mBoundingBoxesArray.add(bboxElement);
        }
    }

    /**
     * Returns null instead of throwing when the index is out of range, for example index 3 on a
     * two-entry list or any negative index.
     */
    public Integer[] getBoundingBoxesArrayElementAtIndex(int index) {
        if (index >= 0 && index < mBoundingBoxesArray.size()) {
            return mBoundingBoxesArray.get(index);
        }
        return null;
    }

    public void addRectToBoundingBoxes(Rect boundingBox) {
        if (boundingBox != null) {
            mBoundingBoxes.add(boundingBox);
        }
    }

    public void addTensorToEncoderOutputTensors(Tensor tensor) {
        if (tensor != null) {
            mEncoderOutputTensors.add(tensor);
        }
    }

    public void addScoresToClassifierOutputScores(float[] scoresArray) {
        if (scoresArray != null) {
            mClassifierOutputScores.add(scoresArray);
        }
    }
}
