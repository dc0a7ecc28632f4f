/*
 * Inflates the chair_coverage_card_view_item layout, whose root is a CardView, and exposes that
 * root together with a web view, an image view, a half-circle progress view and two text views as
 * typed fields. Inflation follows a fixed path: inflate, optional attachment to a parent, then
 * bind, which resolves the ids and calls the private constructor. The root is exposed twice,
 * through getRoot() and as chairCoverageCardViewItem, and both hold the same object.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.ProgressHalfCircle;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

public final class ChairCoverageCardViewItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView chairCoverageCardViewItem;

  @NonNull
  public final WebView chairCoverageCardWebview;

  @NonNull
  public final BrandingImageView ivChairCoverageCardFavIcon;

  @NonNull
  public final ProgressHalfCircle progresshalfcircleChairCoverageCard;

  @NonNull
  public final BrandingTextView tvChairCoverageCardFreeSeats;

  @NonNull
  public final BrandingTextView tvChairCoverageCardTitle;

  private ChairCoverageCardViewItemBinding(@NonNull CardView rootView,
      @NonNull CardView chairCoverageCardViewItem, @NonNull WebView chairCoverageCardWebview,
      @NonNull BrandingImageView ivChairCoverageCardFavIcon,
      @NonNull ProgressHalfCircle progresshalfcircleChairCoverageCard,
      @NonNull BrandingTextView tvChairCoverageCardFreeSeats,
      @NonNull BrandingTextView tvChairCoverageCardTitle) {
    this.rootView = rootView;
    this.chairCoverageCardViewItem = chairCoverageCardViewItem;
    this.chairCoverageCardWebview = chairCoverageCardWebview;
    this.ivChairCoverageCardFavIcon = ivChairCoverageCardFavIcon;
    this.progresshalfcircleChairCoverageCard = progresshalfcircleChairCoverageCard;
    this.tvChairCoverageCardFreeSeats = tvChairCoverageCardFreeSeats;
    this.tvChairCoverageCardTitle = tvChairCoverageCardTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place getRoot() in a container
   * itself.
   */
  @NonNull
  public static ChairCoverageCardViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChairCoverageCardViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the returned view is the card itself, which bind needs to search. The
    // parent only contributes layout params; the manual addView below does any attaching, and it
    // throws NullPointerException when the flag is true but parent is null.
    View root = inflater.inflate(R.layout.chair_coverage_card_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires the root to be a CardView and all five child ids to be present under it. It returns
   * only when every lookup succeeds and otherwise throws.
   */
  @NonNull
  public static ChairCoverageCardViewItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // If both the web view and the title were missing, the web view's id would be reported,
    // because it is checked first.
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView throws
      // ClassCastException even when every child exists. The card's own id is never looked up,
      // because the root already is that view.
      CardView chairCoverageCardViewItem = (CardView) rootView;

      id = R.id.chair_coverage_card_webview;
      WebView chairCoverageCardWebview = ViewBindings.findChildViewById(rootView, id);
      if (chairCoverageCardWebview == null) {
        break missingId;
      }

      id = R.id.iv_chair_coverage_card_fav_icon;
      BrandingImageView ivChairCoverageCardFavIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChairCoverageCardFavIcon == null) {
        break missingId;
      }

      id = R.id.progresshalfcircle_chair_coverage_card;
      ProgressHalfCircle progresshalfcircleChairCoverageCard = ViewBindings.findChildViewById(rootView, id);
      if (progresshalfcircleChairCoverageCard == null) {
        break missingId;
      }

      id = R.id.tv_chair_coverage_card_free_seats;
      BrandingTextView tvChairCoverageCardFreeSeats = ViewBindings.findChildViewById(rootView, id);
      if (tvChairCoverageCardFreeSeats == null) {
        break missingId;
      }

      id = R.id.tv_chair_coverage_card_title;
      BrandingTextView tvChairCoverageCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChairCoverageCardTitle == null) {
        break missingId;
      }

      // The same root object is passed in both the first and second positions, so rootView and
      // chairCoverageCardViewItem always refer to one CardView.
      return new ChairCoverageCardViewItemBinding((CardView) rootView, chairCoverageCardViewItem,
          chairCoverageCardWebview, ivChairCoverageCardFavIcon, progresshalfcircleChairCoverageCard,
          tvChairCoverageCardFreeSeats, tvChairCoverageCardTitle);
    }
    // Builds a readable name such as vp.mocca.app:id/tv_chair_coverage_card_title from the numeric
    // id, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
