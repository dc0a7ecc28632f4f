package vp.mocca.app.util;

import android.graphics.drawable.Drawable;

import com.selnera.webservice.easywsdl.Module_DTO;

/**
 * One entry of the navigation menu as MenuHelper builds it: the fragment it opens, its title and
 * icon, the menu item and group ids, the server module behind it and the PDF linked to that
 * module. Module id, website and SSO endpoint are read from the module; without a module they are
 * null.
 */
public class MenuInfo {

    private final Class mClazz;
    private final String mTitle;
    private final Drawable mIcon;
    private final int mMenuResId;
    private final int mGroupResId;
    private final Module_DTO mModule;
    private final byte[] mPDF;

    public MenuInfo(Class clazz, String title, Drawable icon, int menuResId, int groupResId,
                    Module_DTO module, byte[] pdf) {
        mClazz = clazz;
        mTitle = title;
        mIcon = icon;
        mMenuResId = menuResId;
        mGroupResId = groupResId;
        mModule = module;
        mPDF = pdf;
    }

    public Class getClazz() {
        return mClazz;
    }

    public String getTitle() {
        return mTitle;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public int getMenuResId() {
        return mMenuResId;
    }

    public int getGroupResId() {
        return mGroupResId;
    }

    public Module_DTO getModule() {
        return mModule;
    }

    public Integer getModuleId() {
        return mModule != null ? mModule.ID : null;
    }

    public String getWebsiteUrl() {
        return mModule != null ? mModule.WebsiteUrl : null;
    }

    public byte[] getPDF() {
        return mPDF;
    }

    public String getSSOApiEndpoint() {
        return mModule != null ? mModule.SSOApiEndpoint : null;
    }
}
