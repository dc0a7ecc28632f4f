package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import vp.mocca.app.application.ModelManager;

/**
 * Navigation drawer in the menu text, icon and background colours of the branding.
 */
public class BrandingNavigationView extends NavigationView
{
    public interface BrandingNavigationViewListener
    {
        void onLogoutButtonClick();
    }

    public BrandingNavigationView(Context context)
    {
        super(context);
        refresh();
    }

    public BrandingNavigationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        refresh();
    }

    public BrandingNavigationView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    /**
     * Applies the branding again, e.g. after the restaurant's colours or the menu items changed.
     */
    public void refresh()
    {
        NavigationViewBrandingData branding = ModelManager.getInstance().getBrandingModel().getMenuBrandingData(getContext());
        applyStyle(branding);
    }

    private void applyStyle(NavigationViewBrandingData branding)
    {
        setBackgroundColor(branding.backgroundColor);
        setItemTextColor(ColorStateList.valueOf(branding.menuColor));
        setItemIconTintList(ColorStateList.valueOf(branding.iconColor));
        // The menu text size of the branding is 0 (not set), so the theme's size stays.
    }

    /**
     * The id of the checked item, or View.NO_ID while none is checked. During a click this is
     * still the item checked before it, since the drawer checks the new item only afterwards.
     */
    public int getSelectedItemId()
    {
        MenuItem checkedItem = getCheckedItem();
        return checkedItem != null ? checkedItem.getItemId() : View.NO_ID;
    }

    /**
     * Checks the first item with this title; nothing changes when no item has it.
     */
    public void setSelectedMenuItem(String title)
    {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && item.getTitle().toString().equals(title))
            {
                setCheckedItem(item);
                return;
            }
        }
    }
}
