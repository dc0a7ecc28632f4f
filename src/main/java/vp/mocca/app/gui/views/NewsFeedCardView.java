/*
 * Fills the shared news card content for one item: when the item carries PDF bytes, the first page
 * is rendered once to a bitmap as wide as the screen and shown as the image; otherwise a non-empty
 * URL shows as text; with neither, the content stays hidden as the base left it. Rendering writes
 * the bytes to a temporary file in the cache directory, since the renderer reads from a file
 * descriptor, and deletes the file afterwards.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

import java.io.File;
import java.io.FileOutputStream;

import vp.mocca.app.gui.views.viewholder.NewsFeedCardViewHolder;
import vp.mocca.app.util.StringUtils;

/**
 * News card that previews the first page of the item's PDF, or shows its link when it has no PDF.
 * A tap opens the item.
 */
public class NewsFeedCardView extends NewsFeedCardViewBase {

    /**
     * Null until a render succeeds; a failed render leaves it null, so the next binding tries
     * again.
     */
    private Bitmap mPreview;

    public NewsFeedCardView(NewsFeedItem_DTO newsFeedItem, Activity activity, NewsFeedCardViewListener listener) {
        super(newsFeedItem, activity, listener);
    }

    @Override
    protected void setContent(NewsFeedCardViewHolder viewHolder) {
        if (mNewsFeedItem.PDF != null && mNewsFeedItem.PDF.length > 0) {
            // Rendered once and kept, so a rebind does not render again.
            if (mPreview == null) {
                mPreview = renderFirstPage(mNewsFeedItem.PDF);
            }
            // A failed render shows nothing, not even the URL, since the URL branch is only taken
            // for items without a PDF.
            if (mPreview != null) {
                viewHolder.mIvImage.setVisibility(View.VISIBLE);
                viewHolder.mIvImage.setImageBitmap(mPreview);
            }
        } else if (!StringUtils.isEmpty(mNewsFeedItem.URL)) {
            viewHolder.mTvText.setVisibility(View.VISIBLE);
            viewHolder.mTvText.setText(mNewsFeedItem.URL);
        }
    }

    private Bitmap renderFirstPage(byte[] pdf) {
        File file = null;
        try {
            file = File.createTempFile("newsfeed", ".pdf", mActivity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(pdf);
            }
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(descriptor);
                 PdfRenderer.Page page = renderer.openPage(0)) {
                int width = mActivity.getResources().getDisplayMetrics().widthPixels;
                // Keeps the page's aspect ratio at screen width; e.g. a 612 by 792 page on a 1080
                // pixel wide screen gives 1080 * 792 / 612 = 1397 with integer division. Both max
                // calls keep the sizes at least 1 for a page of zero size.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The renderer draws onto the bitmap as it is, so a white background is painted
                // first for pages without one.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error rendering news feed PDF", e.getMessage());
            return null;
        } finally {
            if (file != null) {
                // Runs after the resources above are closed, on success and on failure alike, so
                // the temporary copy does not stay in the cache.
                file.delete();
            }
        }
    }
}
