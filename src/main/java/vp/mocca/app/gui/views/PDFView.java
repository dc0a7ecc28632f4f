/*
 * setGUI clears the page container and writes the bytes to a new temporary cache file. It then
 * renders each page to a white bitmap as wide as the screen and adds it as an ImageView. The file
 * is deleted in finally, whether or not rendering succeeds. All of this runs on every bind,
 * synchronously on the calling thread.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.PDFViewHolder;

/**
 * Shows a PDF document as a column of page images. PdfRenderer reads from a file, so the bytes
 * are written to a temporary file in the cache first.
 */
public class PDFView extends BaseView {

    /**
     * The whole document is held in memory; null leaves the container empty.
     */
    private final byte[] mPdf;
    private PDFViewHolder mViewHolder;

    public PDFView(byte[] pdf, Activity activity) {
        super(ViewType.PDFViewViewType, activity);
        mPdf = pdf;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (PDFViewHolder) viewHolder;
        if (mViewHolder == null) {
            return;
        }

        // Cleared on every bind so that rebinding does not append the pages a second time.
        mViewHolder.mLlPages.removeAllViews();
        if (mPdf == null) {
            return;
        }

        File file = null;
        try {
            // A unique name per bind keeps repeated binds from writing to the same file.
            file = File.createTempFile("pdfview", ".pdf", mActivity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(mPdf);
            }
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(descriptor)) {
                // Pages are rendered at the screen's width, keeping their aspect ratio.
                int width = mActivity.getResources().getDisplayMetrics().widthPixels;
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        // Example: a width of 1080 and a 612 x 792 page give 1080 * 792 / 612 =
                        // 1397 px by integer division. Both Math.max calls keep a zero size from
                        // dividing by zero or creating a zero-height bitmap.
                        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // Pages without a background would otherwise render transparent.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                        ImageView pageView = new ImageView(mActivity);
                        pageView.setAdjustViewBounds(true);
                        pageView.setImageBitmap(bitmap);
                        mViewHolder.mLlPages.addView(pageView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        } catch (Exception e) {
            // A failure on one page ends the loop, so earlier pages stay shown and later ones are
            // missing.
            ServiceProvider.getInstance().getLoggerService().logError("Error rendering PDF in PDFView", e.getMessage());
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
