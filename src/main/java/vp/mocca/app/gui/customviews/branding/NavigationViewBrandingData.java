/*
 * Immutable holder for the navigation menu's styling. The constructor sets four ints once, and
 * they are read directly through public final fields, with no checks on their values.
 */
package vp.mocca.app.gui.customviews.branding;

/**
 * Colours and text size of the navigation menu.
 */
public class NavigationViewBrandingData
{
    public final int menuColor;
    public final int textSize;
    public final int iconColor;
    public final int backgroundColor;

    public NavigationViewBrandingData(int menuColor, int textSize, int iconColor, int backgroundColor)
    {
        this.menuColor = menuColor;
        this.textSize = textSize;
        this.iconColor = iconColor;
        this.backgroundColor = backgroundColor;
    }
}
