/*
 * Binds the parking lot card layout. inflate builds the tree from
 * R.layout.parking_lot_card_view_item and hands its root to bind. bind resolves four image views,
 * a ProgressHalfCircle and six text views by id and stores them, with the CardView root, in one
 * holder of final fields. Lookups follow field order and stop at the first missing view, which is
 * then named in a NullPointerException. The root CardView is exposed both by getRoot and by the
 * public parkingLotCardViewItem field.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.ProgressHalfCircle;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

/**
 * Instances are made only by bind, so every public field is non-null once a holder exists.
 */
public final class ParkingLotCardViewItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BrandingImageView ivParkingLotCardDistanceStadiumIcon;

  @NonNull
  public final BrandingImageView ivParkingLotCardDistanceUserIcon;

  @NonNull
  public final BrandingImageView ivParkingLotCardIconOpeningHours;

  @NonNull
  public final BrandingImageView ivParkingLotCardNavigationIcon;

  /**
   * Refers to the same CardView as rootView; bind obtains it by casting the root, not by searching
   * the children.
   */
  @NonNull
  public final CardView parkingLotCardViewItem;

  /**
   * bind assigns this field without an explicit cast and relies on the generic return type of
   * findChildViewById. A view of another class under this id therefore fails with a
   * ClassCastException at the assignment.
   */
  @NonNull
  public final ProgressHalfCircle progresshalfcircleParkingLotCard;

  @NonNull
  public final BrandingTextView tvParkingLotCardDistanceLot;

  @NonNull
  public final BrandingTextView tvParkingLotCardDistanceStadium;

  @NonNull
  public final BrandingTextView tvParkingLotCardLotAddress;

  @NonNull
  public final BrandingTextView tvParkingLotCardLotTitle;

  @NonNull
  public final BrandingTextView tvParkingLotCardOpeningHours;

  @NonNull
  public final BrandingTextView tvParkingLotCardProgressTitle;

  private ParkingLotCardViewItemBinding(@NonNull CardView rootView,
      @NonNull BrandingImageView ivParkingLotCardDistanceStadiumIcon,
      @NonNull BrandingImageView ivParkingLotCardDistanceUserIcon,
      @NonNull BrandingImageView ivParkingLotCardIconOpeningHours,
      @NonNull BrandingImageView ivParkingLotCardNavigationIcon,
      @NonNull CardView parkingLotCardViewItem,
      @NonNull ProgressHalfCircle progresshalfcircleParkingLotCard,
      @NonNull BrandingTextView tvParkingLotCardDistanceLot,
      @NonNull BrandingTextView tvParkingLotCardDistanceStadium,
      @NonNull BrandingTextView tvParkingLotCardLotAddress,
      @NonNull BrandingTextView tvParkingLotCardLotTitle,
      @NonNull BrandingTextView tvParkingLotCardOpeningHours,
      @NonNull BrandingTextView tvParkingLotCardProgressTitle) {
    this.rootView = rootView;
    this.ivParkingLotCardDistanceStadiumIcon = ivParkingLotCardDistanceStadiumIcon;
    this.ivParkingLotCardDistanceUserIcon = ivParkingLotCardDistanceUserIcon;
    this.ivParkingLotCardIconOpeningHours = ivParkingLotCardIconOpeningHours;
    this.ivParkingLotCardNavigationIcon = ivParkingLotCardNavigationIcon;
    this.parkingLotCardViewItem = parkingLotCardViewItem;
    this.progresshalfcircleParkingLotCard = progresshalfcircleParkingLotCard;
    this.tvParkingLotCardDistanceLot = tvParkingLotCardDistanceLot;
    this.tvParkingLotCardDistanceStadium = tvParkingLotCardDistanceStadium;
    this.tvParkingLotCardLotAddress = tvParkingLotCardLotAddress;
    this.tvParkingLotCardLotTitle = tvParkingLotCardLotTitle;
    this.tvParkingLotCardOpeningHours = tvParkingLotCardOpeningHours;
    this.tvParkingLotCardProgressTitle = tvParkingLotCardProgressTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ParkingLotCardViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience overload uses no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParkingLotCardViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params. Attaching is left to the branch below so that
    // bind receives the card root and not the parent.
    View root = inflater.inflate(R.layout.parking_lot_card_view_item, parent, false);
    // A null parent combined with attachToParent set to true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParkingLotCardViewItemBinding bind(@NonNull View rootView) {
    // Holds the last id tried; it is read after the block when a lookup fails.
    int id;
    // Each failed lookup jumps past the return to the exception. For instance, a layout missing
    // only the opening hours text leaves id at R.id.tv_parking_lot_card_opening_hours, and the
    // message names that id.
    missingId: {
      id = R.id.iv_parking_lot_card_distance_stadium_icon;
      // The search covers only views below the root, so an id carried by the root itself is not
      // found.
      BrandingImageView ivParkingLotCardDistanceStadiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLotCardDistanceStadiumIcon == null) {
        break missingId;
      }

      id = R.id.iv_parking_lot_card_distance_user_icon;
      BrandingImageView ivParkingLotCardDistanceUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLotCardDistanceUserIcon == null) {
        break missingId;
      }

      id = R.id.iv_parking_lot_card_icon_opening_hours;
      BrandingImageView ivParkingLotCardIconOpeningHours = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLotCardIconOpeningHours == null) {
        break missingId;
      }

      id = R.id.iv_parking_lot_card_navigation_icon;
      BrandingImageView ivParkingLotCardNavigationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingLotCardNavigationIcon == null) {
        break missingId;
      }

      // A root that is not a CardView fails this cast with a ClassCastException, after the four
      // icon lookups have already succeeded.
      CardView parkingLotCardViewItem = (CardView) rootView;

      id = R.id.progresshalfcircle_parking_lot_card;
      ProgressHalfCircle progresshalfcircleParkingLotCard = ViewBindings.findChildViewById(rootView, id);
      if (progresshalfcircleParkingLotCard == null) {
        break missingId;
      }

      id = R.id.tv_parking_lot_card_distance_lot;
      BrandingTextView tvParkingLotCardDistanceLot = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingLotCardDistanceLot == null) {
        break missingId;
      }

      id = R.id.tv_parking_lot_card_distance_stadium;
      BrandingTextView tvParkingLotCardDistanceStadium = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingLotCardDistanceStadium == null) {
        break missingId;
      }

      id = R.id.tv_parking_lot_card_lot_address;
      BrandingTextView tvParkingLotCardLotAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingLotCardLotAddress == null) {
        break missingId;
      }

      id = R.id.tv_parking_lot_card_lot_title;
      BrandingTextView tvParkingLotCardLotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingLotCardLotTitle == null) {
        break missingId;
      }

      id = R.id.tv_parking_lot_card_opening_hours;
      BrandingTextView tvParkingLotCardOpeningHours = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingLotCardOpeningHours == null) {
        break missingId;
      }

      id = R.id.tv_parking_lot_card_progress_title;
      BrandingTextView tvParkingLotCardProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingLotCardProgressTitle == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as parkingLotCardViewItem.
      return new ParkingLotCardViewItemBinding((CardView) rootView, ivParkingLotCardDistanceStadiumIcon, ivParkingLotCardDistanceUserIcon, ivParkingLotCardIconOpeningHours, ivParkingLotCardNavigationIcon, parkingLotCardViewItem, progresshalfcircleParkingLotCard, tvParkingLotCardDistanceLot, tvParkingLotCardDistanceStadium, tvParkingLotCardLotAddress, tvParkingLotCardLotTitle, tvParkingLotCardOpeningHours, tvParkingLotCardProgressTitle);
    }
    // This line is reached only through a break, so id always holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
