package vp.mocca.app.gui.customviews.branding;

/**
 * Colours of the input text and of the hint above it.
 */
public class TextInputLayoutBrandingData
{
    public final int textColor;
    public final int headerColor;

    public TextInputLayoutBrandingData(int textColor, int headerColor)
    {
        this.textColor = textColor;
        this.headerColor = headerColor;
    }
}
