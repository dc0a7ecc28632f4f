/*
 * Binds one CardInformation_DTO as a selectable row, comparing its ID with the active card id held
 * in the view. The active id and the lock button's enabled flag live in fields, so both survive
 * rebinds. A new active id shows only after the next setGUI, while setLockCardButtonEnabled also
 * updates a bound button at once. After a lock tap the button stays disabled until
 * setLockCardButtonEnabled(true) is called.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.CardInformation_DTO;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.CardItemViewHolder;
import vp.mocca.app.util.StringFormatHelper;

/**
 * One card of the person: a check icon when it is the active card, the card number and its
 * validity. A tap on the row asks to make it active; the lock button, shown only when the settings
 * let users lock cards, is disabled on tap until the listener enables it again.
 */
public class CardItemView extends BaseView {

    private final CardInformation_DTO mCard;
    private final boolean mIsLockAllowed;
    private final ClickListener mListener;
    private String mActiveCardId;
    /**
     * Starts true and changes only through setLockCardButtonEnabled, which the lock tap itself
     * also calls.
     */
    private boolean mLockCardButtonEnabled = true;
    private CardItemViewHolder mViewHolder;

    public interface ClickListener {
        void onCardClicked(CardInformation_DTO cardInformation, Object sender);

        void onCardLock(CardInformation_DTO cardInformation, Object sender);
    }

    public CardItemView(CardInformation_DTO card, boolean isLockAllowed, String activeCardId, ClickListener listener, Activity activity) {
        super(ViewType.CardItemViewType, activity);
        mCard = card;
        mIsLockAllowed = isLockAllowed;
        mActiveCardId = activeCardId;
        mListener = listener;
    }

    /**
     * Takes effect on the next setGUI.
     */
    public void setActiveCardId(String activeCardId) {
        mActiveCardId = activeCardId;
    }

    public void setLockCardButtonEnabled(boolean enabled) {
        mLockCardButtonEnabled = enabled;
        if (mViewHolder != null) {
            mViewHolder.mBtnLock.setEnabled(enabled);
        }
    }

    private boolean isActive() {
        // A case-insensitive match on the ID's text form, e.g. an ID printing as "ab12" matches
        // "AB12". A null ID or a null active id never matches.
        return mCard.ID != null && mCard.ID.toString().equalsIgnoreCase(mActiveCardId);
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (CardItemViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            mViewHolder.mIvActive.setImageResource(isActive() ? R.drawable.ic_checkmark_circle_checked : R.drawable.ic_checkmark_circle_unchecked);
            // Both check states get the same tint, the auto-adjusted secondary color from
            // ColorManager.
            mViewHolder.mIvActive.setImageTintList(ColorStateList.valueOf(ColorManager.getInstance().getAutoAdjustedSecondaryColor()));
            mViewHolder.mTvCardNumber.setText(mCard.CardNumber);

            // Builds "<from> - <until>". Each part is added only when its date is set, and neither
            // date gives an empty text.
            String validity = "";
            if (mCard.ValidFrom != null) {
                validity = StringFormatHelper.formatDate(mCard.ValidFrom);
            }
            if (mCard.ValidUntil != null) {
                validity += " - " + StringFormatHelper.formatDate(mCard.ValidUntil);
            }
            mViewHolder.mTvValidity.setText(validity);

            mViewHolder.mViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCardClicked(mCard, CardItemView.this);
                }
            });

            if (mIsLockAllowed) {
                mViewHolder.mBtnLock.setVisibility(View.VISIBLE);
                // Rebinding reapplies the stored flag, so a button disabled during a lock stays
                // disabled after recycling or update.
                mViewHolder.mBtnLock.setEnabled(mLockCardButtonEnabled);
                mViewHolder.mBtnLock.setContentDescription(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.SETTINGS_LOCKCARD.toString()));
                mViewHolder.mBtnLock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled so a second tap can't start another lock while the dialog is open.
                        setLockCardButtonEnabled(false);
                        mListener.onCardLock(mCard, CardItemView.this);
                    }
                });
            } else {
                mViewHolder.mBtnLock.setVisibility(View.GONE);
                // Hidden and with its listener cleared, so a holder recycled from a lock-enabled
                // row cannot fire a lock for this card.
                mViewHolder.mBtnLock.setOnClickListener(null);
            }
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in CardItemView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds the stored holder using the current active card id.
        setGUI(mViewHolder);
    }
}
