package vp.mocca.app.gui.customviews.branding;

/**
 * Text colour and size, fill colour, corner radius and shadow of a branded button.
 */
public class ButtonBrandingData
{
    public final int textColor;
    public final int textSize;
    public final int buttonColor;
    public final int cornerRadius;
    public final int shadow;

    public ButtonBrandingData(int textColor, int textSize, int buttonColor, int cornerRadius, int shadow)
    {
        this.textColor = textColor;
        this.textSize = textSize;
        this.buttonColor = buttonColor;
        this.cornerRadius = cornerRadius;
        this.shadow = shadow;
    }
}
