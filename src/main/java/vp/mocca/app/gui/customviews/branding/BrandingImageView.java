/*
 * Image view that replaces its picture with a branded bitmap, looked up by the image's source
 * identifier. This happens both when the view is inflated from XML and when setImageResource is
 * called later. The branding model supplies the bitmap and whether tinting is allowed. In dark
 * mode the view also tints the image with the primary icon color, unless the applyTintInDarkMode
 * attribute is false.
 */
package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.util.DeviceHelper;

public class BrandingImageView extends AppCompatImageView
{
    /**
     * Defaults to true, so views created in code without attributes still allow dark-mode tinting.
     */
    private boolean applyTintInDarkModeAttr = true;

    public BrandingImageView(Context context)
    {
        super(context);
        init(null);
    }

    public BrandingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public BrandingImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        String             srcIdentifier = BrandingImageHelper.getImageViewScrIdentifier(getContext(), attrs);
        ImageViewBrandingData branding      = ModelManager.getInstance().getBrandingModel().getImageViewBranding(getContext(), srcIdentifier);

        if (attrs != null)
        {
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BrandingImageView, 0, 0);

            // Read before applyStyle runs, since applyStyle consults this flag.
            applyTintInDarkModeAttr = ta.getBoolean(R.styleable.BrandingImageView_applyTintInDarkMode, true);
            ta.recycle();
        }

        applyStyle(branding);
    }

    private void applyStyle(ImageViewBrandingData branding)
    {
        // The branding data must be non-null. A null bitmap keeps whatever image the view already
        // shows.
        if (branding.imageData!=null)
        {
            setImageBitmap(branding.imageData);
        }

        // Tinting needs all three conditions. When any of them is false, the current tint is left
        // as it is.
        if (DeviceHelper.isDarkModeEnabled() && applyTintInDarkModeAttr && branding.useColorFilter)
        {
            setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.iconPrimaryColor)));
        }
    }

    @Override
    public void setImageResource(int resId)
    {
        // Sets the resource image first, then replaces it with the branded bitmap if the model has
        // one for that resource's identifier.
        super.setImageResource(resId);
        String srcIdentifier = BrandingImageHelper.getIdentifierFromResource(getContext(), resId);
        ImageViewBrandingData branding = ModelManager.getInstance().getBrandingModel().getImageViewBranding(getContext(), srcIdentifier);

        applyStyle(branding);
    }
}
