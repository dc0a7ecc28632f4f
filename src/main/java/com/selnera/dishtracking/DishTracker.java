/*
 * Labels the dishes in one still image by chaining three models. ML Kit object detection finds
 * objects, and the ones labeled "Food" are kept and thinned by PostProcessor. Each box becomes a
 * resized patch that a PyTorch encoder turns into a tensor, and a classifier turns each tensor
 * into scores whose highest index picks a Label value. Each startDishTracking call replaces the
 * shared CapturedDishData, which every stage reads and appends to. The detector and both modules
 * are built on first use and then reused, and encoding and classification run from inside the
 * detector's success callback.
 */
package com.selnera.dishtracking;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetection;
import com.google.mlkit.vision.objects.ObjectDetector;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.dishtracking.IDishTracker;
import com.selnera.core.interfaces.dishtracking.IDishTrackerListener;
import com.selnera.dishtracking.util.PostProcessor;
import com.selnera.dishtracking.util.PreProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pytorch.IValue;
import org.pytorch.Module;
import org.pytorch.Tensor;

public class DishTracker implements IDishTracker {
    /**
     * Side length in pixels of the square patches produced by the static-box patch path below.
     */
    public static final Integer REQUIRED_ENCODER_IMAGE_SIZE = 224;
    private Context mContext;
    private ObjectDetector mObjectDetector;
    private Module mEncoderModel;
    private Module mClassifierModel;
    /**
     * Per-capture state shared by all pipeline stages, replaced at the start of each tracking run.
     */
    private CapturedDishData mCapturedDishData = new CapturedDishData();
    private IDishTrackerListener mListener;


    public DishTracker(Context context) {
        mContext = context;
    }

    @Override
    public void setListener(IDishTrackerListener listener) {
        mListener = listener;
    }

    /**
     * A null image is ignored and the listener is not called. Otherwise a fresh container keeps
     * boxes, tensors and scores from an earlier capture out of this run.
     */
    @Override
    public void startDishTracking(Bitmap image) {
        if (image != null) {
            mCapturedDishData = new CapturedDishData();
            mCapturedDishData.setBitmap(image);
            runObjectDetector();
        }
    }

    private void runObjectDetector() {
        ServiceProvider.getInstance().getLoggerService().logInfo("start object detector");
        try {
            // Rotation 0 means the bitmap is treated as already upright.
            InputImage inputImage = InputImage.fromBitmap(mCapturedDishData.getBitmap(), 0);

            // The client is built once, in single-image mode with multiple objects and
            // classification enabled, and then kept for later captures.
            if (mObjectDetector == null) {
                ObjectDetectorOptions options =
                        new ObjectDetectorOptions.Builder()
                                .setDetectorMode(ObjectDetectorOptions.SINGLE_IMAGE_MODE)
                                .enableMultipleObjects()
                                .enableClassification()
                                .build();

                mObjectDetector = ObjectDetection.getClient(options);
            }

            mObjectDetector.process(inputImage)
                    .addOnSuccessListener(detectedObjects -> {
                        // Keeps objects carrying a label whose text is exactly "Food". An object
                        // with several such labels is added once per matching label before
                        // post-processing.
                        List<DetectedObject> filteredObjects = new ArrayList<>();
                        for (DetectedObject detectedObject : detectedObjects) {
                            List<DetectedObject.Label> labels = detectedObject.getLabels();
                            for (DetectedObject.Label label : labels) {
                                if (label.getText().equals("Food")) {
                                    filteredObjects.add(detectedObject);
                                }
                            }
                        }

                        // With no food objects the listener receives null rather than an empty
                        // list, and the encoder and classifier are skipped.
                        if (!filteredObjects.isEmpty()) {
                            List<DetectedObject> finalObjects = PostProcessor.removeSmallOverlappingObjects(filteredObjects);
                            for (DetectedObject object : finalObjects) {
                                mCapturedDishData.addRectToBoundingBoxes(object.getBoundingBox());
                            }
                            // Runs only after every kept box is stored, because runEncoder reads
                            // the boxes from the shared container.
                            runEncoder();
                        } else {
                            if (mListener != null) {
                                mListener.onDishLabellingCompleted(null);
                            }
                        }
                    })
                    .addOnFailureListener(error ->
                            ServiceProvider.getInstance().getLoggerService().logError("Error running object detector", error.toString()));

        } catch (Exception e) {
            // Only synchronous failures, such as building the InputImage, land here. Asynchronous
            // detection failures go to the failure listener above, and in neither case is the
            // listener notified.
            ServiceProvider.getInstance().getLoggerService().logError("Error running object detector", e.toString());
        }
    }

    private void runEncoder() {
        ServiceProvider.getInstance().getLoggerService().logInfo("start encoding");
        try {
            // Module.load takes a file path, so the asset is first copied to internal storage by
            // assetFilePath.
            if (mEncoderModel == null) {
                mEncoderModel = Module.load(assetFilePath("mobile_encoder.pt"));
            }

            List<Bitmap> resizedImages = PreProcessor.createResizedPatchImages(mCapturedDishData.getBitmap(), mCapturedDishData.getBoundingBoxes());
            // One encoder output is appended per patch, in patch order, so tensor i belongs to
            // patch i.
            for (Bitmap image : resizedImages) {
                Tensor inputTensor = PreProcessor.createTensorFromBitmap(image);
                Tensor encoderOutputTensor = mEncoderModel.forward(IValue.from(inputTensor)).toTensor();
                mCapturedDishData.addTensorToEncoderOutputTensors(encoderOutputTensor);
            }
            // An exception while loading, preprocessing or running inference skips classification
            // and is only logged, so the listener hears nothing for this capture.
            runClassifier();
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error running dish tracker encoder", e.getMessage());
        }
    }

    private void runClassifier() {
        ServiceProvider.getInstance().getLoggerService().logInfo("start classification");
        try {
            if (mClassifierModel == null) {
                mClassifierModel = Module.load(assetFilePath("mobile_classifier_6class.pt"));
            }
            // Score arrays are appended in tensor order, keeping score array i paired with encoder
            // tensor i.
            for (Tensor tensor : mCapturedDishData.getEncoderOutputTensors()) {
                Tensor classifierOutputTensor = mClassifierModel.forward(IValue.from(tensor)).toTensor();
                mCapturedDishData.addScoresToClassifierOutputScores(classifierOutputTensor.getDataAsFloatArray());
            }
            assignLabelsForClassifierScores();
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error running dish tracker classifier", e.getMessage());
        }
    }

    private void assignLabelsForClassifierScores() {
        List<String> labels = new ArrayList<>();
        for (float[] scores : mCapturedDishData.getClassifierOutputScores()) {
            // Finds the argmax with a strict comparison. Ties keep the lowest index, an empty
            // array leaves -1, and NaN never wins. For scores {0.1, 2.3, 0.7} the result is index
            // 1, which maps to Label.values()[1].
            int maxIndex = -1;
            float maxScore = -Float.MAX_VALUE;

            for (int i = 0; i < scores.length; i++) {
                if (scores[i] > maxScore) {
                    maxScore = scores[i];
                    maxIndex = i;
                }
            }

            // Indices with no matching Label constant are skipped, so the list can be shorter than
            // the number of boxes.
            if (maxIndex >= 0 && maxIndex < Label.values().length) {
                labels.add(Label.values()[maxIndex].getValue());
            }
        }
        // Called with the list even when it is empty, unlike the no-food case, which passes null.
        if (mListener != null) {
            mListener.onDishLabellingCompleted(labels);
        }
    }

    /**
     * Copies an asset into the app's internal files directory and returns the copy's absolute
     * path. An existing non-empty copy is reused without reading the asset again.
     */
    private String assetFilePath(String assetName) {
        File file = new File(mContext.getFilesDir(), assetName);

        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }

        try (InputStream is = mContext.getAssets().open(assetName);
             OutputStream os = new FileOutputStream(file);) {
            // Copies in 4 KB chunks. read returns -1 at end of stream, and only the bytes actually
            // read are written.
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting asset file path", e.toString());
            // Deletes a partly written copy so the length check above cannot later accept it, then
            // falls through to return null.
            file.delete();
        }

        return null;
    }

    /**
     * Reads boxes from a bundled text asset, one per line: a class id, then center x, center y,
     * width and height as fractions of the image size. Each box is stored as pixel values of
     * top-left x, top-left y, width and height, and nothing happens when no bitmap is set.
     */
    private void getBoundingBoxesCoordinates() {
        if (mCapturedDishData.getBitmap() != null) {
            int imageHeight = mCapturedDishData.getBitmap().getHeight();
            int imageWidth = mCapturedDishData.getBitmap().getWidth();
            List<Integer> bboxClassIds = new ArrayList<>();
            List<String[]> bboxCoordinates = new ArrayList<>();

            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(mContext.getAssets().open("Img_03_683_1057238.txt")));

                String line;
                while ((line = br.readLine()) != null) {
                    String[] parts = line.trim().split(" ");
                    // Drops the class id token. The coordinate reads below need at least five
                    // space-separated tokens on each line.
                    String[] integerString = Arrays.copyOfRange(parts, 1, parts.length);
                    bboxCoordinates.add(integerString);
                    bboxClassIds.add(Integer.parseInt(parts[0]));
                }
            } catch (Exception e) {
                // After a read failure, the lines parsed before it are still converted below.
                ServiceProvider.getInstance().getLoggerService().logError("Error reading file", e.toString());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        ServiceProvider.getInstance().getLoggerService().logError("Error reading file", e.toString());
                    }
                }
            }

            for (int i = 0; i < bboxClassIds.size(); i++) {
                String[] boundingBoxStringCoordinates = bboxCoordinates.get(i);
                float[] boundingBoxCoordinates = new float[boundingBoxStringCoordinates.length];
                for (int f = 0; f < boundingBoxStringCoordinates.length; f++) {
                    boundingBoxCoordinates[f] = Float.parseFloat(boundingBoxStringCoordinates[f]);
                }

                // Scales fractions to pixels and truncates toward zero. For a 1000x800 image and
                // values 0.5 0.5 0.2 0.25, the center is (500, 400) and the size is 200x200.
                int centerX = (int) (boundingBoxCoordinates[0] * imageWidth);
                int centerY = (int) (boundingBoxCoordinates[1] * imageHeight);
                int bboxWidth = (int) (boundingBoxCoordinates[2] * imageWidth);
                int bboxHeight = (int) (boundingBoxCoordinates[3] * imageHeight);


                // Moves from center to top-left, which gives (400, 300) in the example. Integer
                // division drops half a pixel for odd sizes.
                int topLeftX = centerX - bboxWidth / 2;
                int topLeftY = centerY - bboxHeight / 2;

                mCapturedDishData.addRectToBoundingBoxesArray(new Integer[]{topLeftX, topLeftY, bboxWidth, bboxHeight});
            }
        }
    }

    /**
     * Crops each stored integer box from the bitmap and scales it, with filtering, to a square of
     * REQUIRED_ENCODER_IMAGE_SIZE. Patches are returned in box order.
     */
    private List<Bitmap> createResizedPatchImagesFromStaticBBox() {
        List<Bitmap> patchImages = new ArrayList<>();

        for (int i = 0; i < mCapturedDishData.getBoundingBoxesArray().size(); i++) {
            Integer[] boundingBox = mCapturedDishData.getBoundingBoxesArrayElementAtIndex(i);
            if (boundingBox != null) {

                int topLeftX = boundingBox[0];
                int topLeftY = boundingBox[1];
                int bboxWidth = boundingBox[2];
                int bboxHeight = boundingBox[3];

                // Bitmap.createBitmap throws IllegalArgumentException when the box reaches outside
                // the bitmap or has zero width or height.
                Bitmap patchImage = Bitmap.createBitmap(mCapturedDishData.getBitmap(), topLeftX, topLeftY, bboxWidth, bboxHeight);
                Bitmap scaledPatchImage = Bitmap.createScaledBitmap(patchImage, REQUIRED_ENCODER_IMAGE_SIZE, REQUIRED_ENCODER_IMAGE_SIZE, true);
                patchImages.add(scaledPatchImage);
            }
        }

        return patchImages;
    }
}
