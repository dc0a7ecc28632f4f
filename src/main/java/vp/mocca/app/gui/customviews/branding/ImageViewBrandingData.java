/*
 * Pairs a branded bitmap, which callers treat as absent when null, with the flag that allows
 * dark-mode tinting.
 */
package vp.mocca.app.gui.customviews.branding;

import android.graphics.Bitmap;

public class ImageViewBrandingData
{
    public final Bitmap imageData;
    public       boolean useColorFilter;

    public ImageViewBrandingData(Bitmap imageData, boolean useColorFilter)
    {
        this.imageData      = imageData;
        this.useColorFilter = useColorFilter;
    }
}
