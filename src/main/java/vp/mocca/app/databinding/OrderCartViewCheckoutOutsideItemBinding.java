/*
 * View binding for a card layout. bind looks up the three required child views by id under the
 * given root and casts the root to CardView. It returns an object whose public final fields hold
 * those views. The first id that is not found ends binding with a NullPointerException naming that
 * id's resource.
 */
package vp.mocca.app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

/**
 * Binding for the order_cart_view_checkout_outside_item layout, the card that the checkout item
 * includes once for inside and once for outside consumption.
 */
public final class OrderCartViewCheckoutOutsideItemBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; typed as CardView because bind casts the root to it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BrandingImageView ivOrderCartViewCheckoutOutside;

  @NonNull
  public final BrandingTextView tvOrderCartViewCheckoutOutsideDescription;

  @NonNull
  public final BrandingTextView tvOrderCartViewCheckoutOutsideHeader;

  private OrderCartViewCheckoutOutsideItemBinding(@NonNull CardView rootView,
      @NonNull BrandingImageView ivOrderCartViewCheckoutOutside,
      @NonNull BrandingTextView tvOrderCartViewCheckoutOutsideDescription,
      @NonNull BrandingTextView tvOrderCartViewCheckoutOutsideHeader) {
    this.rootView = rootView;
    this.ivOrderCartViewCheckoutOutside = ivOrderCartViewCheckoutOutside;
    this.tvOrderCartViewCheckoutOutsideDescription = tvOrderCartViewCheckoutOutsideDescription;
    this.tvOrderCartViewCheckoutOutsideHeader = tvOrderCartViewCheckoutOutsideHeader;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderCartViewCheckoutOutsideItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below instead of nesting ifs.
    // Only the path where all three views are found returns from inside.
    missingId: {
      id = R.id.iv_order_cart_view_checkout_outside;
      BrandingImageView ivOrderCartViewCheckoutOutside = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderCartViewCheckoutOutside == null) {
        break missingId;
      }

      id = R.id.tv_order_cart_view_checkout_outside_description;
      BrandingTextView tvOrderCartViewCheckoutOutsideDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCartViewCheckoutOutsideDescription == null) {
        break missingId;
      }

      id = R.id.tv_order_cart_view_checkout_outside_header;
      BrandingTextView tvOrderCartViewCheckoutOutsideHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCartViewCheckoutOutsideHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView; the child lookups above
      // do not check the root's type.
      return new OrderCartViewCheckoutOutsideItemBinding((CardView) rootView, ivOrderCartViewCheckoutOutside,
          tvOrderCartViewCheckoutOutsideDescription, tvOrderCartViewCheckoutOutsideHeader);
    }
    // Turns the numeric id into its resource name (package:type/entry form), so the exception
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
