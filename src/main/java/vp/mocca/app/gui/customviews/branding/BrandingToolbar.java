/*
 * Toolbar that tints its title, subtitle, overflow icon, navigation icon and menu-item icons, and
 * fills its background, using colors from the branding model. Integer.MIN_VALUE marks a color as
 * unset, which leaves that part as styled. The branding is applied at construction and again
 * before every layout pass, so icons and menu items added after construction are tinted too.
 */
package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import vp.mocca.app.application.ModelManager;

public class BrandingToolbar extends Toolbar
{
    public BrandingToolbar(Context context)
    {
        super(context);
        init();
    }

    public BrandingToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BrandingToolbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        ToolBarBrandingData branding = ModelManager.getInstance().getBrandingModel().getToolbarBrandingData();
        applyStyle(branding);
    }

    private void applyStyle(ToolBarBrandingData branding)
    {
        // One text color tints both text and icons. SRC_ATOP keeps each icon's shape while
        // replacing its color fully.
        if (branding.textColor != Integer.MIN_VALUE)
        {
            setTitleTextColor(branding.textColor);
            setSubtitleTextColor(branding.textColor);

            Drawable overflowIcon = getOverflowIcon();
            if (overflowIcon != null) overflowIcon.setColorFilter(branding.textColor, PorterDuff.Mode.SRC_ATOP);
            Drawable navigationIcon = getNavigationIcon();
            if (navigationIcon != null) navigationIcon.setColorFilter(branding.textColor, PorterDuff.Mode.SRC_ATOP);

            Menu menu = getMenu();
            // Covers every item in the menu and skips items that have no icon.
            for (int i=0; i<menu.size(); i++)
            {
                MenuItem overFlowItem = menu.getItem(i);

                if (overFlowItem!=null && overFlowItem.getIcon()!=null)
                {
                    overFlowItem.getIcon().setColorFilter(branding.textColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        if (branding.backgroundColor != Integer.MIN_VALUE)
        {
            setBackgroundColor(branding.backgroundColor);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Reapplies the branding before super lays out the children, so the model lookup runs on
        // every layout pass.
        init();
        super.onLayout(changed, l, t, r, b);
    }
}
