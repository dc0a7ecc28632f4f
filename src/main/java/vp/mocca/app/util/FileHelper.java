package vp.mocca.app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import vp.mocca.app.gui.activities.BaseActivity;

/**
 * Files of the app: the camera's picture and video files (in the app's external Pictures and
 * Movies folders), files written for sharing (in the cache folder), and documents saved to the
 * public Downloads through the MediaStore. The FileProvider paths must cover the first two.
 */
public class FileHelper {

    private static final String TIME_STAMP_FORMAT = "yyyyMMdd_HHmmss";

    /**
     * A new empty .jpg file for the camera to write a picture into.
     */
    public static File createFile(BaseActivity activity) throws IOException {
        File directory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("IMG_" + getTimeStampString(new Date()) + "_", ".jpg", directory);
    }

    /**
     * A new empty .mp4 file for a recorded or transcoded video.
     */
    public static File createVideofile(BaseActivity activity) throws IOException {
        File directory = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return File.createTempFile("VID_" + getTimeStampString(new Date()) + "_", ".mp4", directory);
    }

    /**
     * The video's length in whole seconds (cut, not rounded: 10.9 s gives 10); 0 when the file
     * has no duration.
     */
    public static long getDurationInSeconds(BaseActivity activity, Uri uri) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) : 0;
        } finally {
            retriever.release();
        }
    }

    /**
     * Creates the file name.extension in the directory: the public one of that name (e.g.
     * Environment.DIRECTORY_DOWNLOADS) when isPublic, else the app's own external one. An existing
     * file of that name is kept.
     */
    public static File createFile(Context context, String name, boolean isPublic, String directoryName, String extension) throws IOException {
        File directory = isPublic ? Environment.getExternalStoragePublicDirectory(directoryName)
                : context.getExternalFilesDir(directoryName);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create directory " + directory);
        }
        File file = new File(directory, name + "." + extension);
        file.createNewFile();
        return file;
    }

    /**
     * The MediaStore entry of a download: its name and type, and where it goes, from Android 10
     * on the Downloads folder, before that the given path (null leaves it to the MediaStore).
     */
    public static ContentValues createContentValuesForFile(String name, String extension, String mimeType, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + "." + extension);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        } else if (path != null) {
            values.put(MediaStore.MediaColumns.DATA, path);
        }
        return values;
    }

    /**
     * Adds the entry to the downloads and writes the bytes into it. Returns its URI, or null when
     * the MediaStore refused the entry.
     */
    public static Uri saveBytes(ContentResolver resolver, byte[] bytes, ContentValues values) throws IOException {
        Uri collection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Downloads.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        Uri uri = resolver.insert(collection, values);
        if (uri != null) {
            try (OutputStream stream = resolver.openOutputStream(uri)) {
                if (stream == null) {
                    throw new IOException("Cannot open " + uri);
                }
                stream.write(bytes);
            }
        }
        return uri;
    }

    /**
     * Writes the bytes to name.extension in the cache folder, replacing an older file of that
     * name, e.g. to share it through the FileProvider.
     */
    public static File saveContentToFile(Context context, String name, String extension, byte[] content) throws IOException {
        File file = new File(context.getCacheDir(), name + "." + extension);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(content);
        }
        return file;
    }

    /**
     * e.g. "20240131_142501" for 31 January 2024, 14:25:01.
     */
    public static String getTimeStampString(Date date) {
        return new SimpleDateFormat(TIME_STAMP_FORMAT, Locale.US).format(date);
    }
}
