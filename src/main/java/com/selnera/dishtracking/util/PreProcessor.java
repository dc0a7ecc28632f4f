package com.selnera.dishtracking.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.selnera.dishtracking.DishTracker;

import java.util.ArrayList;
import java.util.List;

import org.pytorch.Tensor;

/**
 * Class with some useful methods to pre-process or resize a dish image.
 */

public class PreProcessor {

    /**
     * Method to create a Tensor from a Bitmap.
     * @param bitmap Input Bitmap used to create the Tensor.
     * @return Created Tensor in the same size of the input Bitmap.
     */
    public static Tensor createTensorFromBitmap(Bitmap bitmap) {
        // A null bitmap yields a null tensor.
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Channel-first buffer with values scaled from 0-255 to 0.0-1.0; alpha is dropped.
        float[][][] colors = new float[3][h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = bitmap.getPixel(x, y); // rgb, alpha, 4 component, range 0 - 255

                int red = Color.red(rgb);
                int green = Color.green(rgb);
                int blue = Color.blue(rgb);

                colors[0][y][x] = red / 255.0f; // red
                colors[1][y][x] = green / 255.0f; // green
                colors[2][y][x] = blue / 255.0f; // blue
            }
        }

        // Flattened plane by plane: all red values, then all green, then all blue. For a 2x2
        // image, indices 0-3 are red, 4-7 green and 8-11 blue.
        float[] floatImageData = new float[3 * h * w];
        int counter = 0;
        for (int i = 0; i < 3; i++) { // r, g, b
            for (int y = 0; y < h; y++) { // h
                for (int x = 0; x < w; x++) { // w
                    floatImageData[counter++] = colors[i][y][x];
                }
            }
        }
        // Shape is batch 1, 3 channels, height, width.
        return Tensor.fromBlob(floatImageData, new long[]{1, 3, h, w});
    }


    /**
     * Method to create a Bitmap from a Tensor.
     * @param tensor Input Tensor used to create the Bitmap.
     * @return Created Bitmap in the same size of the input Tensor, or null when the batch size is not 1.
     */
    public static Bitmap createBitmapFromTensor(Tensor tensor) {
        // Expects a four-dimensional shape of batch, channels, height, width; the channel count is
        // not read.
        long[] shape = tensor.shape();
        int bands = (int) shape[0];
        int h = (int) shape[2];
        int w = (int) shape[3];
        if (bands != 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        float[] tensorList = tensor.getDataAsFloatArray();

        // Values are read plane by plane: all red values, then all green, then all blue
        int counter = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Values are multiplied by 255 and truncated, so 0.5 becomes 127.
                int red = (int) (tensorList[counter]*255.0f);
                int green = (int) (tensorList[counter + h * w]*255.0f);
                int blue = (int) (tensorList[counter + 2 * h * w]*255.0f);
                counter++;
                // Alpha is always set to fully opaque.
                bitmap.setPixel(x, y, red << 16 | green << 8 | blue | 0xff000000);
            }
        }

        return bitmap;
    }


    /**
     * Method to crop multiple bitmap areas from the input image using the given list of areas
     * (Rectangles) and resize these ones to the size required by the encoder.
     * @param bitmap Input bitmap from which the dish detector crops the dishes.
     * @param areas  List of Rectangles representing the areas of the dish to be resized and used
     *               as input for the encoder.
     * @return List of Bitmaps resized to the encoder image size.
     */
    public static List<Bitmap> createResizedPatchImages(Bitmap bitmap, List<Rect> areas) {
        // Returns null for a null bitmap or a null or empty area list.
        if (bitmap == null || areas == null || areas.isEmpty()) {
            return null;
        }
        List<Bitmap> patchBitmaps = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            Rect area = areas.get(i);
            // Each area must lie within the bitmap, otherwise Bitmap.createBitmap throws
            // IllegalArgumentException.
            Bitmap patchBitmap = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
            // Scaled to a filtered square of the encoder size, whatever the aspect ratio of the
            // area.
            Bitmap resizedPatchBitmap = Bitmap.createScaledBitmap(patchBitmap, DishTracker.REQUIRED_ENCODER_IMAGE_SIZE, DishTracker.REQUIRED_ENCODER_IMAGE_SIZE, true);
            patchBitmaps.add(resizedPatchBitmap);
        }
        return patchBitmaps;
    }
}
