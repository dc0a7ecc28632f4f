package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Finds the name under which the branding keeps the image of an image view: the entry name of its
 * drawable resource, e.g. "ic_star" for @drawable/ic_star.
 */
public class BrandingImageHelper
{
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * Returns the name of the drawable set as android:src, or null when the view has none.
     */
    public static String getImageViewScrIdentifier(Context context, AttributeSet attrs)
    {
        if (attrs == null)
        {
            return null;
        }

        int resId = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "src", 0);
        if (resId == 0)
        {
            return null;
        }

        return getIdentifierFromResource(context, resId);
    }

    public static String getIdentifierFromResource(Context context, int resId)
    {
        return context.getResources().getResourceEntryName(resId);
    }
}
