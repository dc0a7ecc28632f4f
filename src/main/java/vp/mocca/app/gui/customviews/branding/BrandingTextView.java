package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import vp.mocca.app.application.ModelManager;

/**
 * Text view in the colour, size and weight of the branding; styled as Text until
 * setBrandingStyle picks another type.
 */
public class BrandingTextView extends AppCompatTextView
{
    public BrandingTextView(Context context)
    {
        super(context);
        init();
    }

    public BrandingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BrandingTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setBrandingStyle(BrandingTextViewType.Text);
    }

    public void setBrandingStyle(BrandingTextViewType type)
    {
        TextBrandingData branding = ModelManager.getInstance().getBrandingModel().getTextBranding(getContext(), type, false);
        applyStyle(branding);
    }

    private void applyStyle(TextBrandingData branding)
    {
        setTextColor(branding.color);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, branding.size);
        // Typeface.create also turns a bold typeface back to normal when the new type is not bold.
        setTypeface(Typeface.create(getTypeface(), branding.bold ? Typeface.BOLD : Typeface.NORMAL));
    }
}
