/*
 * Shows one parking garage as a card: name, address, opening hours, distances to the lot and to
 * the stadium, occupancy as a progress circle and a count, and a navigation button. The
 * constructor copies the values out of the ParkingGarageInformation_DTO once, through
 * ParkingLotModel helpers, so setGUI and update only format the stored fields and never read the
 * DTO again. setGUI puts "-" in place of each missing value and hides navigation when there is no
 * address. A navigation tap passes the address to the ParkingLotCardListener.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.ParkingGarageInformation_DTO;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.ParkingLotCardViewHolder;
import vp.mocca.app.model.ParkingLotModel;
import vp.mocca.app.util.StringFormatHelper;

public class ParkingLotCardView extends BaseView {
    /**
     * Called with this card as sender and the non-empty address shown on it.
     */
    public interface ParkingLotCardListener {
        void onParkingLotCardNavigationClick(Object sender, String address);
    }
    private ParkingLotCardListener mListener;
    private ParkingLotCardViewHolder mViewHolder;
    private String mLotTitle;
    private String mLotAddress;
    private Double mDistanceLot;
    private Double mDistanceStadium;
    private Integer mOccupiedPlaces;
    private Integer mMaxPlaces;
    private String mOpeningHours;
    /**
     * This is a primitive float, so it stays 0 when the DTO is null or initialization fails, and
     * the progress circle then shows zero rather than a placeholder.
     */
    private float mOccupiedPercent;

    public ParkingLotCardView(ParkingGarageInformation_DTO parkingGarageInformation, Activity activity, ParkingLotCardListener listener) {
        super(ViewType.ParkingLotViewType, activity);
        mListener = listener;
        initializeView(parkingGarageInformation);
    }

    //
    // +++++++++++++++++++++++++++++++++++++ initialization +++++++++++++++++++++++++++++++++++++++++
    //
    private void initializeView(ParkingGarageInformation_DTO parkingGarageInformation) {
        // A null DTO leaves every text field null, so setGUI shows a placeholder for each of them.
        if (parkingGarageInformation == null) {
            return;
        }

        // If a helper throws, fields assigned before it keep their values and later ones stay
        // unset, so the card can show a mix of data and placeholders.
        try {
            // Fetch models:
            mLotTitle = ParkingLotModel.getName(parkingGarageInformation);
            mLotAddress = ParkingLotModel.getAddress(parkingGarageInformation);
            mDistanceLot = ParkingLotModel.getDistanceToLot(parkingGarageInformation);
            mDistanceStadium = ParkingLotModel.getDistanceToStadium(parkingGarageInformation);
            mOccupiedPlaces = parkingGarageInformation.OccupiedPlaces;
            mMaxPlaces = parkingGarageInformation.MaxPlaces;
            mOpeningHours = parkingGarageInformation.OpeningHours;
            mOccupiedPercent = ParkingLotModel.getOccupiedPercentage(parkingGarageInformation);
        } catch (Exception e) {
            mViewHolder = null;
            ServiceProvider.getInstance().getLoggerService().logError("Error initializing ParkingLotView", e.getMessage());
        }
    }

    //
    // ++++++++++++++++++++++++++++++++++++++++ overridden ++++++++++++++++++++++++++++++++++++++++++
    //
    @Override
    public void setGUI(RecyclerView.ViewHolder holder) {
        // The holder is stored before the null check, so update redraws into the last bound
        // holder, or does nothing if that holder was null.
        mViewHolder = (ParkingLotCardViewHolder) holder;

        if (mViewHolder == null) {
            return;
        }

        try {
            if (mLotTitle != null && !mLotTitle.isEmpty()) {
                mViewHolder.mLotTitle.setText(mLotTitle);
            } else {
                mViewHolder.mLotTitle.setText("-");
            }

            if (mLotAddress != null && !mLotAddress.isEmpty()) {
                mViewHolder.mLotAddress.setText(mLotAddress);
            } else {
                mViewHolder.mLotAddress.setText("-");
            }

            if (mOpeningHours != null && !mOpeningHours.isEmpty()) {
                mViewHolder.mOpeningHours.setText(mOpeningHours);
            } else {
                mViewHolder.mOpeningHours.setText("-");
            }

            // NaN is treated like a missing distance. The value is in meters, so 1500 is divided
            // to 1.5 and formatted with the kilometer pattern, while 999 uses the meter pattern.
            if (mDistanceLot != null && !(Double.isNaN(mDistanceLot))) {
                if (mDistanceLot >= 1000) {
                    mViewHolder.mDistanceLot.setText(StringFormatHelper.format(mDistanceLot / 1000.0, StringFormatHelper.getFormatKilometers()));
                } else {
                    mViewHolder.mDistanceLot.setText(StringFormatHelper.format(mDistanceLot, StringFormatHelper.getFormatMeters()));
                }

            } else {
                mViewHolder.mDistanceLot.setText("-");
            }

            // Same rule as the lot distance: null or NaN shows "-", and 1000 or more switches to
            // kilometers.
            if (mDistanceStadium != null && !(Double.isNaN(mDistanceStadium))) {
                if (mDistanceStadium >= 1000) {
                    mViewHolder.mDistanceStadium.setText(StringFormatHelper.format(mDistanceStadium / 1000.0, StringFormatHelper.getFormatKilometers()));
                } else {
                    mViewHolder.mDistanceStadium.setText(StringFormatHelper.format(mDistanceStadium, StringFormatHelper.getFormatMeters()));
                }
            } else {
                mViewHolder.mDistanceStadium.setText("-");
            }

            // Set on every bind with no placeholder case, so a failed initialization shows an
            // empty circle.
            mViewHolder.mProgressCircle.setProgress(mOccupiedPercent);

            // The count is shown only when both numbers are present. For example, 45 occupied of
            // 120 gives "45/120". If either number is null the text is "-/-".
            if (mOccupiedPlaces != null && mMaxPlaces != null) {
                mViewHolder.mProgressTitle.setText(mOccupiedPlaces + "/" + mMaxPlaces);
            } else {
                mViewHolder.mProgressTitle.setText("-/-");
            }

            // Visibility is set in both branches, so a holder recycled from a card with an address
            // does not keep a visible button. INVISIBLE keeps the button's space in the layout.
            if (mLotAddress != null && !mLotAddress.isEmpty()) {
                mViewHolder.mNavigation.setVisibility(View.VISIBLE);
                mViewHolder.mNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            // ParkingLotCardView.this is needed here because a plain this would be
                            // the anonymous listener.
                            mListener.onParkingLotCardNavigationClick(ParkingLotCardView.this, mLotAddress);
                        }
                    }
                });
            } else {
                mViewHolder.mNavigation.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for ParkingLotView", e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
