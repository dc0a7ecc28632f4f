package vp.mocca.app.gui.customviews.branding;

/**
 * Colour, size and weight of a branded text.
 */
public class TextBrandingData
{
    public final int color;
    public final int size;
    public final boolean bold;

    public TextBrandingData(int color, int size, boolean bold)
    {
        this.color = color;
        this.size = size;
        this.bold = bold;
    }
}
