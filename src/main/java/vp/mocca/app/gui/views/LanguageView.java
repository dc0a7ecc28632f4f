/*
 * Draws one selectable language row in a RecyclerView list: its name, its short name, a symbol
 * image decoded from the DTO's bytes, and a checkmark icon. The icon is checked when the
 * language's ID equals the ID passed in as current. Tapping the row gives the language to the
 * ClickListener. The holder passed to setGUI is kept so that update can redraw the row.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Language_DTO;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.gui.views.viewholder.LanguageViewHolder;

public class LanguageView extends BaseView {

    /**
     * Receives the Language_DTO of the tapped row. The listener may be null, and then taps are
     * ignored.
     */
    public interface ClickListener {
        public void onLanguageClicked(Language_DTO language);
    }

    private Language_DTO mLanguage;
    private LanguageViewHolder mViewHolder;
    /**
     * This is compared with mLanguage.ID to pick the checked or unchecked icon. It is fixed at
     * construction, so update alone never changes this row's checked state.
     */
    private int mCurrentLanguageId;
    private ClickListener mListener;

    public LanguageView(Language_DTO language, int currentLanguageId, ClickListener listener, Activity activity) {
        super(ViewType.LanguageViewType, activity);
        mLanguage = language;
        mCurrentLanguageId = currentLanguageId;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder holder) {
        mViewHolder = (LanguageViewHolder) holder;
        if (holder == null) return;

        // All binding runs in one try block. A failure, such as a null ID during unboxing or a
        // null Symbol array, stops binding at that step and is only logged, and views set before
        // it keep their new values.
        try {
            // Check if language is selected checked or unchecked shall be drawn.
            int drawableId = (mLanguage.ID.intValue() == mCurrentLanguageId) ? R.drawable.ic_checkmark_circle_checked
                    : R.drawable.ic_checkmark_circle_unchecked;
            int iconColor = ColorManager.getInstance().getAutoAdjustedSecondaryColor();
            // Tint the icon with the secondary color.
            ColorStateList csForDrawable = new ColorStateList(new int[][]{new int[]{}}, new int[]{iconColor});

            // The resource has to be set first, because the wrap below takes the drawable the
            // ImageView currently holds.
            mViewHolder.mIcon.setImageResource(drawableId);
            // Wrap the icon drawable so it can be tinted:
            Drawable wrappedDrawable = DrawableCompat.wrap(mViewHolder.mIcon.getDrawable());
            // Set specific color of the UI element:
            DrawableCompat.setTintList(wrappedDrawable, csForDrawable);
            // The wrapped, tinted drawable is put back so the ImageView shows it instead of the
            // untinted original.
            mViewHolder.mIcon.setImageDrawable(wrappedDrawable);

            mViewHolder.mTitle.setText(mLanguage.Name);
            mViewHolder.mSubTitle.setText(mLanguage.ShortName);

            mViewHolder.mViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onLanguageClicked(mLanguage);
                    }
                }
            });

            // decodeByteArray returns null for bytes it cannot decode, and setting a null bitmap
            // clears the symbol. A null Symbol array throws instead and is caught below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(mLanguage.Symbol,0,mLanguage.Symbol.length);
            mViewHolder.mSymbol.setImageBitmap(bitmap);

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in langauge view", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
