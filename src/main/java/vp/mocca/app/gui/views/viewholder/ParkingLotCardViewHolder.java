/*
 * Holds the views of a parking lot card: title, address, distances to the lot and the stadium,
 * opening hours, a progress title with its half-circle progress view, and a navigation icon. The
 * constructor looks each one up once by ID so binding code can fill them directly.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.ProgressHalfCircle;

public class ParkingLotCardViewHolder extends RecyclerView.ViewHolder {

    public CardView mCard;
    public TextView mLotTitle;
    public TextView mLotAddress;
    /**
     * Two separate distance labels, one for the lot and one for the stadium.
     */
    public TextView mDistanceLot;
    public TextView mDistanceStadium;
    public TextView mOpeningHours;
    /**
     * Caption for the half-circle progress view declared next.
     */
    public TextView mProgressTitle;
    public ProgressHalfCircle mProgressCircle;
    public ImageView mNavigation;

    /**
     * Each cast must match the view type in the layout; a mismatch throws ClassCastException when
     * the holder is created.
     */
    public ParkingLotCardViewHolder(View itemView) {
        super(itemView);

        mCard = (CardView) itemView.findViewById(R.id.parking_lot_card_view_item);
        mLotTitle = (TextView) itemView.findViewById(R.id.tv_parking_lot_card_lot_title);
        mLotAddress = (TextView) itemView.findViewById(R.id.tv_parking_lot_card_lot_address);
        mDistanceLot = (TextView) itemView.findViewById(R.id.tv_parking_lot_card_distance_lot);
        mDistanceStadium = (TextView) itemView.findViewById(R.id.tv_parking_lot_card_distance_stadium);
        mOpeningHours = (TextView) itemView.findViewById(R.id.tv_parking_lot_card_opening_hours);
        mProgressTitle = (TextView) itemView.findViewById(R.id.tv_parking_lot_card_progress_title);
        mProgressCircle = (ProgressHalfCircle) itemView.findViewById(R.id.progresshalfcircle_parking_lot_card);
        mNavigation = (ImageView) itemView.findViewById(R.id.iv_parking_lot_card_navigation_icon);
    }
}
