package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import vp.mocca.app.application.ModelManager;

/**
 * Filled button in the text colour and size, fill colour, corner radius and shadow of the
 * branding.
 */
public class BrandingButton extends AppCompatButton
{
    public BrandingButton(Context context)
    {
        super(context);
        init();
    }

    public BrandingButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BrandingButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        ButtonBrandingData branding = ModelManager.getInstance().getBrandingModel().getButtonBranding(getContext(), BrandingButtonType.FILLED);
        applyStyle(branding);
    }

    private void applyStyle(ButtonBrandingData branding)
    {
        setTextColor(branding.textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, branding.textSize);

        // The shape carries the radius; the fill comes as background tint, which replaces the
        // tint the theme's button style sets.
        GradientDrawable background = new GradientDrawable();
        background.setColor(branding.buttonColor);
        background.setCornerRadius(branding.cornerRadius);
        setBackground(background);
        setBackgroundTintList(ColorStateList.valueOf(branding.buttonColor));
        setElevation(branding.shadow);
    }
}
