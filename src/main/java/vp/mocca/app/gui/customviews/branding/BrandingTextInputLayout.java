package vp.mocca.app.gui.customviews.branding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.application.ModelManager;

/**
 * Input layout whose hint takes the branding's header colour and whose input text takes its text
 * colour.
 */
public class BrandingTextInputLayout extends TextInputLayout
{
    private TextInputLayoutBrandingData mBranding;

    public BrandingTextInputLayout(Context context)
    {
        super(context);
        init();
    }

    public BrandingTextInputLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BrandingTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mBranding = ModelManager.getInstance().getBrandingModel().getTextInputLayoutBrandingData(getContext());
        setDefaultHintTextColor(ColorStateList.valueOf(mBranding.headerColor));
        setHintTextColor(ColorStateList.valueOf(mBranding.headerColor));
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The edit text is a child from the layout, so it is there only once inflation is done.
        // Layouts that hold a spinner instead have none.
        if (getEditText() != null)
        {
            getEditText().setTextColor(mBranding.textColor);
        }
    }
}
