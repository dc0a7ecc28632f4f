/*
 * Styles a check box from the branding model once, when it is constructed: the label colour and
 * size come from the Text style, and the box tint comes from the filled button colour.
 */
package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.BrandingModel;

/**
 * Check box whose label has the branding's Text style and whose box has the fill colour of a
 * branded button.
 */
public class BrandingCheckBox extends AppCompatCheckBox
{
    public BrandingCheckBox(Context context)
    {
        super(context);
        // Runs after super, so the branding overrides any text colour, text size or button tint
        // set in the layout XML.
        init();
    }

    public BrandingCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BrandingCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        BrandingModel brandingModel = ModelManager.getInstance().getBrandingModel();
        TextBrandingData textBranding = brandingModel.getTextBranding(getContext(), BrandingTextViewType.Text, false);
        ButtonBrandingData buttonBranding = brandingModel.getButtonBranding(getContext(), BrandingButtonType.FILLED);
        applyStyle(textBranding, buttonBranding);
    }

    private void applyStyle(TextBrandingData textBranding, ButtonBrandingData buttonBranding)
    {
        setTextColor(textBranding.color);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textBranding.size);
        // CompoundButtonCompat applies the tint on older API levels as well; only the fill colour
        // of the button branding is used.
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(buttonBranding.buttonColor));
    }
}
