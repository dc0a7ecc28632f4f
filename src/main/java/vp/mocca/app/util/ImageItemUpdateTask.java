/*
 * Runs as an AsyncTask: doInBackground walks a private copy of the items, download reads each
 * item's URL fully into memory over HttpURLConnection, and the bytes are set on the item before it
 * is handed to the local storage service.
 */
package vp.mocca.app.util;

import android.os.AsyncTask;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the branding images of the given items one after the other on a background thread
 * and stores each in local storage as soon as it has arrived. A failed download is logged and the
 * next item follows; after cancel no further item is fetched.
 */
public class ImageItemUpdateTask extends AsyncTask<Void, Void, Void> {

    /**
     * Applies separately to connecting and to each read, so a stalled server ends that item's
     * download instead of holding up the whole loop.
     */
    private static final int TIMEOUT_IN_MS = 15000;

    private final List<ImageItem> mItems;

    public ImageItemUpdateTask(List<ImageItem> items) {
        // Copies the list, so later changes to the caller's list don't affect the loop running on
        // the background thread.
        mItems = new ArrayList<>(items);
    }

    @Override
    protected Void doInBackground(Void... params) {
        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        for (ImageItem item : mItems) {
            // Checked only before each item; a download already under way still finishes and is
            // stored.
            if (isCancelled()) {
                break;
            }
            try {
                item.setData(download(item.getUrl()));
                localStorage.setBrandingImage(item);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to download branding image " + item.getKey(), e.toString());
            }
        }
        return null;
    }

    private byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_IN_MS);
        connection.setReadTimeout(TIMEOUT_IN_MS);
        try {
            // Anything but 200, such as 204 or 404, is a failure, so an error page's body is never
            // stored as an image.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream; only the bytes actually read are
                // written, so a final short read adds no stale buffer data.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs after both success and failure, so the connection is always released.
            connection.disconnect();
        }
    }
}
