/*
 * Lets a screen obtain a photo or video from the photo picker or the camera, keeps the chosen
 * file's URI and a thumbnail, and hands the result to a listener or to a WebView file chooser. The
 * camera path checks permissions, writes to a FileProvider file and returns through
 * onActivityResult; the gallery path launches the injected picker launcher, whose URI the host
 * passes to processPickedMedia. mIsVideo, mFileUri and mBitmap are shared by every step, so an
 * open call must come before the result callbacks, and processResult reads them last to check
 * format and duration and to transcode videos.
 */
package vp.mocca.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Enums;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import vp.mocca.app.R;
import vp.mocca.app.gui.activities.BaseActivity;
import vp.mocca.app.gui.dialogs.DialogController;

public class MediaHelper {
    //region member variables
    private static final int PERMISSIONS_REQUEST_CAMERA = 2;
    /**
     * These permission request codes are matched in onRequestPermissionsResult; they share values
     * with the activity request codes below but arrive through a separate callback.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    /**
     * These request codes are told apart in onActivityResult to decide how the thumbnail is built
     * and where the URI comes from.
     */
    private static final int REQUEST_GALLERY_IMAGE = 1;
    private static final int REQUEST_GALLERY_VIDEO = 2;
    private static final int REQUEST_CAMERA_IMAGE = 11;
    private static final int REQUEST_CAMERA_VIDEO = 12;

    /**
     * Enforced in processResult: a video longer than 10 seconds yields VIDEO_DURATION_TOO_LONG.
     */
    public static final int VIDEO_MAX_DURATION_IN_SECONDS = 10;
    /**
     * Sent as EXTRA_DURATION_LIMIT so the camera app stops recording after 10 seconds.
     */
    private static final int VIDEO_DURATION_LIMIT = 10;
    /**
     * For EXTRA_VIDEO_QUALITY, 1 requests high quality and 0 low.
     */
    private static final int VIDEO_QUALITY = 1;

    /**
     * Minimum size handed to BitmapHelper.getBitmap when image thumbnails are created.
     */
    private static final int MIN_PHOTO_WIDTH = 400;
    private static final int MIN_PHOTO_HEIGHT = 400;

    /**
     * URI of the current media, either a camera file created here or a picker result; clearData
     * and the transcode callbacks delete the file behind it.
     */
    private Uri mFileUri;
    /**
     * Thumbnail of the current media, recycled by clearData.
     */
    private Bitmap mBitmap;
    /**
     * Set by openGallery, openCamera and onActivityResult; it decides the thumbnail type, which
     * action resumes after a permission result, and whether processResult checks duration and
     * transcodes.
     */
    private boolean mIsVideo;

    /**
     * Pending WebView chooser callback; it is answered once, with the URI or an empty array
     * through reset, and nulled afterwards.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Absolute path of the camera image file, kept for rotateBitmap after capture.
     */
    private String mCameraFilePath;
    private BaseActivity mActivity;
    /**
     * Optional picker launcher; when null, the gallery methods launch nothing.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> mPickMedia;

    /**
     * Failure reasons that processResult reports through ResultListener.onError.
     */
    public enum ResultError {
        VIDEO_DURATION_TOO_LONG,
        NO_FILE_SELECTED,
        WRONG_FILE_FORMAT,
        OTHER
    }

    /**
     * Receives processResult's outcome; for videos onSuccess is called from the transcoder
     * callback, after processResult has returned.
     */
    public interface ResultListener {
        void onSuccess(Bitmap bitmap, byte[] bytes, Enums.FileFormat_CS format);

        void onError(ResultError error);
    }
    //endregion

    //region constructor + thumbnail creation
    public MediaHelper(@NonNull BaseActivity activity) {
        this(activity, null);
    }

    /**
     * processPickedMedia consumes the URI that this launcher's result yields.
     */
    public MediaHelper(@NonNull BaseActivity activity, @Nullable ActivityResultLauncher<PickVisualMediaRequest> pickMedia) {
        mActivity = activity;
        mPickMedia = pickMedia;
    }

    private Bitmap getVideoThumbnail(Context context, Uri uri) {
        return BitmapHelper.getVideoThumbnail(context, uri);
    }

    /**
     * Returns null when the file can't be found or read, which leaves mBitmap null.
     */
    private Bitmap createBitmapThumbnail(Uri uri) {
        try {
            return BitmapHelper.getBitmap(mActivity.getContentResolver(), uri, MIN_PHOTO_WIDTH, MIN_PHOTO_HEIGHT);
        } catch (FileNotFoundException e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error finding selected image file", e.getMessage());
        } catch (IOException e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error processing selected image file", e.getMessage());
        }

        return null;
    }

    /**
     * Returns null on any error, and onActivityResult stores that null in place of the unrotated
     * thumbnail.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, String filePath) {
        try {
            return BitmapHelper.rotateImage(bitmap, filePath);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error rotating bitmap selected image file", e.getMessage());
        }

        return null;
    }
    //endregion

    public void deleteFile(Uri fileUri) {
        // Null URIs are ignored and delete failures are only logged.
        if (fileUri != null) try {
            mActivity.getContentResolver().delete(fileUri, null, null);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error deleting file with uri " + fileUri, e.getMessage());
        }
    }

    //region media selection
    private void startIntent(@NonNull BaseActivity activity, Intent intent, int request) {
        // Starting from the current fragment routes the result to that fragment's
        // onActivityResult; otherwise the activity receives it.
        Fragment fragment = activity.getCurrentFragment();

        if (fragment != null) {
            fragment.startActivityForResult(intent, request);
        } else {
            mActivity.startActivityForResult(intent, request);
        }
    }

    private void startGalleryImageIntent() {
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build();

        launchMediaPicker(request);
    }

    /**
     * Without a launcher nothing opens and no result will arrive.
     */
    private void launchMediaPicker(PickVisualMediaRequest request) {
        if (mPickMedia != null) {
            mPickMedia.launch(request);
        }
    }

    /**
     * Sets mFileUri before building the thumbnail, choosing video or image by the mIsVideo stored
     * by the preceding openGallery call, then answers a pending WebView callback.
     */
    public void processPickedMedia(Uri uri) {
        try {
            mFileUri = uri;

            if (mIsVideo) {
                mBitmap = getVideoThumbnail(mActivity, mFileUri);
            } else {
                mBitmap = createBitmapThumbnail(mFileUri);
            }

            handleFilePathCallback();
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error processing picked media", e.getMessage());
        }
    }

    private void startGalleryVideoIntent() {
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                .build();

        launchMediaPicker(request);
    }

    private void startCameraImageIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            try {//try to create file for image and store uri
                File file = FileHelper.createFile(mActivity);
                // Kept so onActivityResult can pass the file path to rotateBitmap.
                mCameraFilePath = file.getAbsolutePath();

                // The camera app writes to this FileProvider content URI given as EXTRA_OUTPUT;
                // the authority must match the provider declared in the manifest.
                mFileUri = FileProvider.getUriForFile(mActivity, mActivity.getResources().getString(R.string.authority_fileprovider), file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startIntent(mActivity, intent, REQUEST_CAMERA_IMAGE);
            } catch (IOException e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error creating file for camera picture", e.getMessage());
            }
        } else {
            DialogController.getInstance().showToastForTextKey(mActivity, TextKeys.ERROR_DETECTIONCAMERA, Toast.LENGTH_SHORT);
        }
    }

    /**
     * This path does not call resolveActivity first; a missing camera app surfaces as
     * ActivityNotFoundException and shows the same toast.
     */
    private void startCameraVideoIntent() {
        try {//create file for video and store its uri
            File file = FileHelper.createVideofile(mActivity);
            mFileUri = FileProvider.getUriForFile(mActivity, mActivity.getString(R.string.authority_fileprovider), file);

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_DURATION_LIMIT);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, VIDEO_QUALITY);

            startIntent(mActivity, intent, REQUEST_CAMERA_VIDEO);
        } catch (IOException e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error starting video intent", e.getMessage());
        } catch (ActivityNotFoundException e) {
            DialogController.getInstance().showToastForTextKey(mActivity, TextKeys.ERROR_DETECTIONCAMERA, Toast.LENGTH_SHORT);
        }
    }
    //endregion

    //region button methods
    public void clearFileData() {
        // Drops the URI without deleting its file and cancels any pending WebView chooser.
        mFileUri = null;
        clearFilePathCallback();
    }

    /**
     * Any non-OK result clears the URI, cancels the chooser and returns false. For OK results the
     * thumbnail is built by request code: camera requests reuse the URI stored before launch,
     * gallery requests read it from the result intent. The return is true unless a pending WebView
     * callback found no URI.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent result) {
        boolean passOnToWebView = false;

        // Check which request we're responding to and if the user picked an image
        if (resultCode != Activity.RESULT_OK) {
            clearFileData();

            return passOnToWebView;
        }

        // Reset here so that only the video branches mark the result as video.
        mIsVideo = false;

        if ((requestCode == REQUEST_CAMERA_IMAGE)) {
            try {
                mBitmap = createBitmapThumbnail(mFileUri);
                // Camera photos are rotated using the saved file path; a failed rotation leaves
                // mBitmap null.
                mBitmap = rotateBitmap(mBitmap, mCameraFilePath);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error getting bitmap from camera image", e.getMessage());
            }
        } else if (requestCode == REQUEST_CAMERA_VIDEO) {
            try {
                mIsVideo = true;
                mBitmap = getVideoThumbnail(mActivity, mFileUri);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error getting bitmap from camera video", e.getMessage());
            }
        } else if (requestCode == REQUEST_GALLERY_IMAGE) {
            try {
                mFileUri = result.getData();
                mBitmap = createBitmapThumbnail(mFileUri);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error getting bitmap from gallery image", e.getMessage());
            }
        } else if (requestCode == REQUEST_GALLERY_VIDEO) {
            try {
                mIsVideo = true;
                mFileUri = result.getData();
                mBitmap = getVideoThumbnail(mActivity, mFileUri);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error getting bitmap from gallery video", e.getMessage());
            }
        }

        // Unmatched request codes also reach this point and return true unless a WebView callback
        // is waiting.
        passOnToWebView = true;

        if (mFilePathCallback != null) {
            passOnToWebView = handleFilePathCallback();
        }

        return passOnToWebView;
    }

    /**
     * Answers a pending chooser once, with the current URI or, when there is none, with an empty
     * array, then forgets it. Returns false only in the empty case, and true when no callback is
     * pending.
     */
    private boolean handleFilePathCallback() {
        boolean passOnToWebView = true;

        // callback is only existing if file is picked from webview media install
        if (mFilePathCallback != null) {
            if (mFileUri == null) {
                passOnToWebView = false;
                reset(mFilePathCallback);
            } else {
                mFilePathCallback.onReceiveValue(new Uri[]{mFileUri});
                mFilePathCallback = null;
            }
        }

        return passOnToWebView;
    }

    /**
     * Resumes the action that needed the permission, using the mIsVideo saved by the open call.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                if (mIsVideo) {
                    startGalleryVideoIntent();
                } else {
                    startGalleryImageIntent();
                }

                break;
            }
            case PERMISSIONS_REQUEST_CAMERA: {
                // Every requested permission must be granted; an empty result array, as after a
                // cancelled request, starts nothing.
                if (grantResults.length > 0) {
                    // check if all permissions are granted
                    for (int g : grantResults) {
                        if (g != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }

                    if (mIsVideo) {
                        startCameraVideoIntent();
                    } else {
                        startCameraImageIntent();
                    }
                }

                break;
            }
        }
    }

    public void openGallery() {
        openGallery(false);
    }

    /**
     * Goes straight to the photo picker with no permission check.
     */
    public void openGallery(boolean isVideo) {
        mIsVideo = isVideo;

        if (mIsVideo) {
            startGalleryVideoIntent();
        } else {
            startGalleryImageIntent();
        }
    }

    public void openCamera() {
        openCamera(false);
    }

    /**
     * When a permission is missing, a dialog is shown and the method returns; the
     * PERMISSIONS_REQUEST_CAMERA code ties the answer to onRequestPermissionsResult, which resumes
     * capture with the mIsVideo set here.
     */
    public void openCamera(boolean isVideo) {
        mIsVideo = isVideo;

        // From Android 13 on only the camera permission is requested
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_CAMERA.toString(),
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST_CAMERA,
                        mActivity.getCurrentFragment());

                return;
            }
        } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            DialogController.getInstance().showPermissionDialog(TextKeys.PERMISSION_CAMERA_GALLERY.toString(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CAMERA,
                    mActivity.getCurrentFragment());

            return;
        }

        if (isVideo) {
            startCameraVideoIntent();
        } else {
            startCameraImageIntent();
        }
    }
    //endregion

    //region lifecycle methods
    public void clearData() {
        // Recycles the thumbnail and deletes the file behind mFileUri, so callers must be done
        // with both; getBitmap returns null afterwards.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mFileUri != null) {
            deleteFile(mFileUri);
            mFileUri = null;
        }
    }

    public void onDestroy() {
        // No method that uses mActivity may run after this, as the reference is nulled.
        clearData();

        mActivity = null;
    }
    //endregion

    //region bitmap getter
    public Bitmap getBitmap() {
        return mBitmap;
    }
    //endregion

    //region data getter
    public byte[] getData() {
        return getData(mFileUri);
    }

    /**
     * Takes the MIME type from the resolver for content URIs, otherwise from the URL's file
     * extension, and maps it to a format by substring. If that fails, the URI text is matched, and
     * for videos MP4 is the last fallback; null means unsupported. Example: a content URI of type
     * video/quicktime with no mp4, png or jpg in its text and isVideo true gives MP4.
     */
    public Enums.FileFormat_CS getFileType(Uri uri, Context context, boolean isVideo) {
        String mimeType;

        try {
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            }

            Enums.FileFormat_CS format = checkEnumFromString(mimeType);

            if (format == null && uri != null) {
                format = checkEnumFromString(uri.toString());

                if (format == null && isVideo) {
                    format = Enums.FileFormat_CS.MP4;
                }
            }

            return format;
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error getting mime type", e.getMessage());
        }

        return null;
    }

    /**
     * Checks in the order mp4, png, then jpg or jpeg, so "image/jpeg" gives JPG and "video/mp4"
     * gives MP4; any other string, or null, gives null.
     */
    private Enums.FileFormat_CS checkEnumFromString(String fileFormat) {
        Enums.FileFormat_CS format = null;

        if (fileFormat != null) {
            if (fileFormat.toLowerCase().contains("mp4")) {
                format = Enums.FileFormat_CS.MP4;
            } else if (fileFormat.toLowerCase().contains("png")) {
                format = Enums.FileFormat_CS.PNG;
            } else if (fileFormat.toLowerCase().contains("jpg") || fileFormat.toLowerCase().contains("jpeg")) {
                format = Enums.FileFormat_CS.JPG;
            }
        }

        return format;
    }

    /**
     * Reads the whole stream through BitmapHelper.getBytes; returns null when the file can't be
     * opened or read.
     */
    public byte[] getData(Uri fileUri) {
        byte[] data = null;

        try {
            InputStream stream = mActivity.getContentResolver().openInputStream(fileUri);
            data = BitmapHelper.getBytes(stream);
        } catch (FileNotFoundException e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error finding selected file", e.getMessage());
        } catch (IOException e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error processing selected file", e.getMessage());
        }

        return data;
    }

    /**
     * Checks in order that a URI exists, that its format is known and, for videos, that the
     * duration is within VIDEO_MAX_DURATION_IN_SECONDS. Images succeed at once with the thumbnail
     * and the file bytes; videos are transcoded into a new file and reported from the transcoder
     * callback.
     */
    public void processResult(ResultListener listener) {
        if (listener == null) {
            return;
        }

        try {
            if (mFileUri == null) {
                listener.onError(ResultError.NO_FILE_SELECTED);

                return;
            }

            Enums.FileFormat_CS fileFormat = getFileType(mFileUri, mActivity, mIsVideo);

            if (fileFormat == null) {
                listener.onError(ResultError.WRONG_FILE_FORMAT);

                return;
            }

            if (!mIsVideo) {
                listener.onSuccess(getBitmap(), getData(), fileFormat);
            } else {
                // Example: an 11-second clip exceeds the 10-second limit and yields
                // VIDEO_DURATION_TOO_LONG, while exactly 10 seconds passes.
                long durationInSeconds = FileHelper.getDurationInSeconds(mActivity, mFileUri);

                if (durationInSeconds > VIDEO_MAX_DURATION_IN_SECONDS) {
                    listener.onError(ResultError.VIDEO_DURATION_TOO_LONG);

                    return;
                }

                // transcode the video into a new file
                File destFile = FileHelper.createVideofile(mActivity);
                // Content URI of the transcode target; on success it replaces mFileUri so that
                // later getData and clearData act on the compressed file.
                final Uri videoUri = FileProvider.getUriForFile(mActivity, mActivity.getResources().getString(R.string.authority_fileprovider), destFile);

                Transcoder.into(destFile.getPath())
                        .addDataSource(mActivity, mFileUri)
                        .setListener(new TranscoderListener() {
                            @Override
                            public void onTranscodeProgress(double progress) {

                            }

                            @Override
                            public void onTranscodeCompleted(int successCode) {
                                ServiceProvider.getInstance().getLoggerService().logInfo("onTranscodeCompleted video compression");

                                // The source is deleted before mFileUri is switched, so afterwards
                                // the helper refers only to the transcoded file.
                                deleteFile(mFileUri);
                                mFileUri = videoUri;

                                listener.onSuccess(getVideoThumbnail(mActivity, mFileUri), getData(videoUri), fileFormat);
                            }

                            @Override
                            public void onTranscodeCanceled() {
                                ServiceProvider.getInstance().getLoggerService().logInfo("onTranscodeCanceled video compression");

                                listener.onError(ResultError.OTHER);

                                // On cancel or failure both the source and the output file are
                                // deleted after the listener is told.
                                deleteFile(mFileUri);
                                deleteFile(videoUri);
                            }

                            @Override
                            public void onTranscodeFailed(@NonNull Throwable exception) {
                                ServiceProvider.getInstance().getLoggerService().logInfo("onTranscodeFailed video compression");

                                listener.onError(ResultError.OTHER);

                                deleteFile(mFileUri);
                                deleteFile(videoUri);
                            }
                        })
                        .transcode();
            }
        } catch (Exception e) {
            // Any exception here, including from the duration lookup or creating the output file,
            // is reported as OTHER.
            ServiceProvider.getInstance().getLoggerService().logError("Error processing results", e.getMessage());

            listener.onError(ResultError.OTHER);
        }
    }
    //endregion

    //region webview helper methods
    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        // Must be set before the picker or camera is launched, so the result can answer the
        // WebView.
        mFilePathCallback = filePathCallback;
    }

    /**
     * Cancels a pending chooser by answering it with an empty array.
     */
    public void clearFilePathCallback() {
        if (mFilePathCallback != null) {
            reset(mFilePathCallback);
        }
    }

    private void reset(@NonNull ValueCallback<Uri[]> filePathCallback) {
        // An empty array tells the WebView nothing was chosen; nulling the field keeps the
        // callback from being answered twice.
        filePathCallback.onReceiveValue(new Uri[]{});
        mFilePathCallback = null;
    }
    //endregion

    //region Bitmap from byte array
    public Bitmap getBitmapFromBytes(byte[] bytedata) {
        // Null or empty input returns null without decoding; decodeByteArray also returns null for
        // data it can't decode.
        if (bytedata != null && bytedata.length > 0) {
            try {
                return BitmapFactory.decodeByteArray(bytedata, 0, bytedata.length);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Cannot create image from byte array", e.getMessage());
            }
        }

        return null;
    }
    //endregion
}
