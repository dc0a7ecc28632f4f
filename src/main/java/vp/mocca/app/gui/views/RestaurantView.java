/*
 * Binds one restaurant entry in a list: a check icon for the selected state, the name, the address
 * and a formatted distance. The icon is tinted with the theme's secondary color, or with
 * iconPrimaryColor when dark mode is on and that color is too dark. A tap on the whole row passes
 * this view to the ClickListener, and getRestaurant lets the listener read the restaurant back.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.webservice.responses.Restaurant;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.gui.views.viewholder.RestaurantViewHolder;
import vp.mocca.app.util.DeviceHelper;
import vp.mocca.app.util.StringFormatHelper;

public class RestaurantView extends BaseView {

	private RestaurantViewHolder mViewHolder;
	private ClickListener mListener;
	private Restaurant mRestaurant;
	/**
	 * Fixed at construction, so a different selection needs a new view or a new instance.
	 */
	private boolean mIsSelected;

	public RestaurantView(Restaurant restaurant, boolean isSelected, ClickListener listener, Activity activity) {
		super(ViewType.RestaurantViewType, activity);
		mRestaurant = restaurant;
		mIsSelected = isSelected;
		mListener = listener;
	}

	@Override
	public void setGUI(RecyclerView.ViewHolder itemHolder) {
		// The holder is stored even when null, so a later update does nothing until a real holder
		// is bound.
		mViewHolder = (RestaurantViewHolder) itemHolder;
		if (itemHolder == null) return;
		int iconId = mIsSelected ? R.drawable.ic_checkmark_circle_checked : R.drawable.ic_checkmark_circle_unchecked;

		int autoAdjustedSecondaryColor = ColorManager.getInstance().getAutoAdjustedSecondaryColor();

		mViewHolder.mIcon.setImageResource(iconId);
		// The drawable is wrapped so that tinting works through DrawableCompat on all API levels.
		Drawable wrappedDrawable = DrawableCompat.wrap(mViewHolder.mIcon.getDrawable());

		if (DeviceHelper.isDarkModeEnabled() && ColorManager.isTooDark(autoAdjustedSecondaryColor)) {
			wrappedDrawable.setTint(mActivity.getResources().getColor(R.color.iconPrimaryColor));
		}
		else {
			// A single state set that is empty matches every view state, so the icon always gets
			// the secondary color.
			ColorStateList colorStateList = new ColorStateList(new int[][] {new int[0]}, new int[] {autoAdjustedSecondaryColor});
			DrawableCompat.setTintList(wrappedDrawable, colorStateList);
		}

		mViewHolder.mIcon.setImageDrawable(wrappedDrawable);
		mViewHolder.mName.setText(mRestaurant.getName());
		mViewHolder.mAddress.setText(mRestaurant.getFullAddress());
		// NaN means no distance is known and shows "-". Values of 1000 or more are shown in
		// kilometers, so 1534 is formatted as 1.534 with the kilometer format, while 850 stays in
		// meters.
		if (Double.isNaN(mRestaurant.getDistance())) {
			mViewHolder.mDistance.setText("-");
		} else if (mRestaurant.getDistance() >= 1000) {
			mViewHolder.mDistance.setText(StringFormatHelper.format(mRestaurant.getDistance() / 1000, StringFormatHelper.getFormatKilometers()));
		} else {
			mViewHolder.mDistance.setText(StringFormatHelper.format(mRestaurant.getDistance(), StringFormatHelper.getFormatMeters()));
		}
		mViewHolder.mViewGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Passes the view itself, so the receiver can call getRestaurant on it.
					mListener.onRestaurantClicked(RestaurantView.this);
				}
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		// Rebinds with the stored holder and the same restaurant and selection.
		setGUI(mViewHolder);
	}

	public Restaurant getRestaurant() {
		return mRestaurant;
	}

	public interface ClickListener {
		public void onRestaurantClicked(Object caller);
	}

}
