package vp.mocca.app.gui.customviews.branding;

/**
 * Title colour, title size and background of the toolbar. A colour of BrandingModel.UNKNOWN
 * leaves that colour of the toolbar as it is.
 */
public class ToolBarBrandingData
{
    public final int textColor;
    public final int textSize;
    public final int backgroundColor;

    public ToolBarBrandingData(int textColor, int textSize, int backgroundColor)
    {
        this.textColor = textColor;
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
    }
}
