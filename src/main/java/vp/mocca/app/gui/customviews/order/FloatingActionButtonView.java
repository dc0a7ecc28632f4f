/*
 * Builds its buttons in code: a vertical column anchored bottom-end holds the two mini buttons
 * above the normal-size parent button. The open or closed state lives in mExpanded. The parent
 * button toggles it, and each mini button closes it before calling its listener method. Every
 * change goes through updateView, which reads the two scan flags from ArticleModel and sets the
 * visibilities. The owner calls updateView after the flags change, and calls
 * setVisibilityOfParentFab from the list's scroll callback.
 */
package vp.mocca.app.gui.customviews.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.application.ColorManager;
import vp.mocca.app.model.ArticleModel;
import vp.mocca.app.model.TextModel;

/**
 * Floating button in the lower corner of the order list. Tapping it opens the small buttons for
 * the article scans that the order-article configuration enables (EAN code, article detection by
 * camera); with no scan enabled the whole view is hidden.
 */
public class FloatingActionButtonView extends FrameLayout {

    public interface FloatingActionButtonListener {
        void onScanEANClick();

        void onDetectArticleClick();
    }

    /**
     * Margin in dp around the button column and between buttons, converted to pixels with the
     * display density. For example, 16 dp at density 2.0 gives 32 px.
     */
    private static final int MARGIN_DP = 16;

    private final FloatingActionButtonListener mListener;
    private final TextModel mTextModel;
    private final ArticleModel mArticleModel;

    private FloatingActionButton mParentFab;
    private FloatingActionButton mScanEANFab;
    private FloatingActionButton mDetectArticleFab;
    /**
     * Whether the mini buttons are open. updateView resets it to false when no scan is enabled, so
     * enabling a scan again starts closed.
     */
    private boolean mExpanded = false;

    public FloatingActionButtonView(Context context, FloatingActionButtonListener listener, TextModel textModel, ArticleModel articleModel) {
        super(context);
        mListener = listener;
        mTextModel = textModel;
        mArticleModel = articleModel;
        // initializeView must run first, because updateView touches the mini buttons it creates.
        initializeView();
        updateView();
    }

    private void initializeView() {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP, getResources().getDisplayMetrics());

        // The view fills the list's frame; only the buttons take touches, the rest reaches the list.
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        addView(buttons, params);

        mScanEANFab = createFab(android.R.drawable.ic_menu_search, FloatingActionButton.SIZE_MINI);
        mScanEANFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu before the listener runs, so it is closed whatever the listener
                // does next.
                collapse();
                mListener.onScanEANClick();
            }
        });
        mDetectArticleFab = createFab(android.R.drawable.ic_menu_camera, FloatingActionButton.SIZE_MINI);
        mDetectArticleFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
                mListener.onDetectArticleClick();
            }
        });
        mParentFab = createFab(android.R.drawable.ic_input_add, FloatingActionButton.SIZE_NORMAL);
        mParentFab.setContentDescription(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_ADD.toString()));
        mParentFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state and lets updateView decide which mini buttons appear.
                mExpanded = !mExpanded;
                updateView();
            }
        });

        LinearLayout.LayoutParams miniParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        miniParams.bottomMargin = margin;
        buttons.addView(mScanEANFab, miniParams);
        // A separate copy of miniParams with the same bottom margin, for the second mini button.
        buttons.addView(mDetectArticleFab, new LinearLayout.LayoutParams(miniParams));
        // Added last, so the parent button sits at the bottom of the column, under the mini
        // buttons.
        buttons.addView(mParentFab);
    }

    private FloatingActionButton createFab(int iconRes, int size) {
        FloatingActionButton fab = new FloatingActionButton(getContext());
        // Every button uses the secondary colour as background and its contrast colour for the
        // icon, so the icon stands out from the background.
        int color = ColorManager.getInstance().getSecondaryColor();
        fab.setSize(size);
        fab.setImageResource(iconRes);
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
        fab.setImageTintList(ColorStateList.valueOf(ColorManager.getContrastColor(color)));
        return fab;
    }

    private void collapse() {
        mExpanded = false;
        updateView();
    }

    /**
     * Reads the scan flags again; a scan that is no longer enabled loses its button.
     */
    public void updateView() {
        boolean eanScanEnabled = mArticleModel.isArticleEANScanEnabled();
        boolean aiScanEnabled = mArticleModel.isArticleAIScanEnabled();

        // With neither scan enabled there is nothing to open, so the whole view goes away and the
        // open state is reset.
        if (!eanScanEnabled && !aiScanEnabled) {
            mExpanded = false;
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A mini button shows only while the menu is open and its scan is enabled. For example,
        // open with only the EAN scan enabled shows just the search button.
        mScanEANFab.setVisibility(mExpanded && eanScanEnabled ? VISIBLE : GONE);
        mDetectArticleFab.setVisibility(mExpanded && aiScanEnabled ? VISIBLE : GONE);
    }

    /**
     * dy is the list's vertical scroll delta: scrolling down hides the button (and closes the small
     * ones), scrolling up shows it again.
     */
    public void setVisibilityOfParentFab(int dy) {
        // The isShown checks keep repeated scroll deltas from hiding or showing the button again
        // and again. Hiding also closes the menu, so no mini button stays without its parent. A dy
        // of 0 changes nothing.
        if (dy > 0 && mParentFab.isShown()) {
            mParentFab.hide();
            collapse();
        } else if (dy < 0 && !mParentFab.isShown()) {
            mParentFab.show();
        }
    }
}
