package vp.mocca.app.gui.customviews.branding;

/**
 * Button styles of the branding; the branding keys for a style end in its name.
 */
public enum BrandingButtonType
{
    FILLED,
    TEXT,
    OUTLINE
}
