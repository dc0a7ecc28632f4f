/*
 * Holds the fixed display data for one header row: a main text with its branding style, an
 * optional sub-text with its own style, a centring flag, a background colour, an icon, a flag for
 * hiding the click indicator and a click callback. Each shorter constructor passes its own
 * defaults to the next longer one, ending at the nine-argument constructor that assigns every
 * field. There are no setters, so the values cannot change after construction and are only read
 * through the getters.
 */
package vp.mocca.app.gui.items;

import android.graphics.drawable.Drawable;
import android.view.View;

import vp.mocca.app.gui.customviews.branding.BrandingTextViewType;

public class HeaderItem
{
    private final String mText;
    private final BrandingTextViewType mBrandingTextViewType;
    private final String mSubText;
    private final BrandingTextViewType mSubBrandingTextViewType;
    private final boolean mIsCenteredText;
    private final int mBackgroundColor;
    private final Drawable mIcon;
    private final boolean mIsClickIndicatorHidden;
    private final ClickListener mListener;

    public interface ClickListener
    {
        /**
         * Gets the clicked item itself, the view that was clicked and a tag object.
         */
        void onItemClicked(HeaderItem st, View view, Object tag);
    }

    public HeaderItem(String text)
    {
        // Passes an empty string as sub-text, so this form gives "" where the text-and-type form
        // below gives null.
        this(text, "");
    }

    public HeaderItem(String text, String subText)
    {
        // Uses the Header style for the main text and the SubText style for the sub-text.
        this(text, BrandingTextViewType.Header, subText, BrandingTextViewType.SubText);
    }

    public HeaderItem(String text, BrandingTextViewType type)
    {
        this(text, type, null, BrandingTextViewType.SubText);
    }

    public HeaderItem(String text, BrandingTextViewType type, String subText, BrandingTextViewType subType)
    {
        // Background colour defaults to the int 0.
        this(text, type, subText, subType, 0);
    }

    public HeaderItem(String text, BrandingTextViewType type, String subText, BrandingTextViewType subType, int backgroundColor)
    {
        this(text, type, subText, subType, backgroundColor, null);
    }

    public HeaderItem(String text, BrandingTextViewType type, String subText, BrandingTextViewType subType, int backgroundColor, Drawable icon)
    {
        // Defaults are left-aligned text, click indicator shown and no click listener.
        this(text, type, subText, subType, false, backgroundColor, icon, false, null);
    }

    public HeaderItem(String text, BrandingTextViewType type, String subText, BrandingTextViewType subType, boolean isCenteredText, int backgroundColor, Drawable icon,
                      boolean isClickHidden, ClickListener listener)
    {
        mText = text;
        mBrandingTextViewType = type;
        mSubText = subText;
        mSubBrandingTextViewType = subType;
        mIsCenteredText = isCenteredText;
        mBackgroundColor = backgroundColor;
        mIcon = icon;
        mIsClickIndicatorHidden = isClickHidden;
        mListener = listener;
    }

    public String getText()
    {
        return mText;
    }

    public String getSubText()
    {
        return mSubText;
    }

    public int getBackgroundColor()
    {
        return mBackgroundColor;
    }

    public Drawable getIcon()
    {
        return mIcon;
    }

    public ClickListener getListener()
    {
        return mListener;
    }

    public BrandingTextViewType getBrandingTextViewType()
    {
        return mBrandingTextViewType;
    }

    public BrandingTextViewType getSubBrandingTextViewType()
    {
        return mSubBrandingTextViewType;
    }

    public boolean getIsCenteredText()
    {
        return mIsCenteredText;
    }

    public boolean getIsClickIndicatorHidden()
    {
        return mIsClickIndicatorHidden;
    }
}
