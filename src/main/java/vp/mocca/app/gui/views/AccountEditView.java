/*
 * Binds one PersonDetail to an AccountEditViewHolder: the full name, restaurant, card number and
 * decoded picture. It then styles the picture border and the delete icon by whether the account is
 * active. Both taps read the person id from the PersonDetail given at construction when the tap
 * happens. Any exception while binding is logged instead of thrown, which can leave the row partly
 * filled.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.PersonDetail;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.AccountEditViewHolder;

/**
 * One stored account in the accounts management list: picture, name, restaurant and card number.
 * The active account gets a border in the secondary color and no delete icon, because the person
 * in use cannot be removed from here. Taps report the person id to the listener.
 */
public class AccountEditView extends BaseView {

    private final PersonDetail mPersonDetail;
    private final boolean mIsActive;
    private final AccountEditViewListener mListener;
    private AccountEditViewHolder mViewHolder;

    public interface AccountEditViewListener {
        void onDeleteClick(String personId);

        void onAccountClick(String personId);
    }

    public AccountEditView(PersonDetail personDetail, Activity activity, boolean isActive, AccountEditViewListener listener) {
        super(ViewType.AccountEditViewType, activity);
        mPersonDetail = personDetail;
        mIsActive = isActive;
        mListener = listener;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // The holder is stored before the null check. A later update with no bound holder
        // therefore returns at the next line instead of touching views.
        mViewHolder = (AccountEditViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            // The name is first and last name joined by one space, e.g. "Anna" and "Berg" give
            // "Anna Berg".
            mViewHolder.mTvName.setText(mPersonDetail.getFirstName() + " " + mPersonDetail.getLastName());
            mViewHolder.mTvRestaurant.setText(mPersonDetail.getRestaurantName());
            mViewHolder.mTvCardNumber.setText(mPersonDetail.getCardNumber());

            byte[] image = mPersonDetail.getImage();
            // A missing or empty image clears the drawable, so a recycled holder does not keep
            // another account's picture.
            if (image != null && image.length > 0) {
                mViewHolder.mIvPicture.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            } else {
                mViewHolder.mIvPicture.setImageDrawable(null);
            }
            // The border color is always set. Only the width, 6 for the active account and 0
            // otherwise, decides whether a border shows.
            int secondaryColor = ModelManager.getInstance().getBrandingModel().getSecondaryColor();
            mViewHolder.mIvPicture.setBorderColor(secondaryColor);
            mViewHolder.mIvPicture.setBorderWidth(mIsActive ? 6 : 0);

            // GONE rather than INVISIBLE, so the active row keeps no empty space where the icon
            // would be.
            mViewHolder.mIvDelete.setVisibility(mIsActive ? View.GONE : View.VISIBLE);
            mViewHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDeleteClick(mPersonDetail.getPersonId());
                }
            });
            mViewHolder.mViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAccountClick(mPersonDetail.getPersonId());
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in AccountEditView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds through the stored holder. Before the first setGUI, or after one with a null
        // holder, this returns at once.
        setGUI(mViewHolder);
    }
}
