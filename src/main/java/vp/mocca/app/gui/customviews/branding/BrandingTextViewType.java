package vp.mocca.app.gui.customviews.branding;

/**
 * Text styles of the branding; the branding keys for a style end in its name.
 */
public enum BrandingTextViewType
{
    Header,
    SubHeader,
    Text,
    SubText,
    Highlight,
    Separator
}
