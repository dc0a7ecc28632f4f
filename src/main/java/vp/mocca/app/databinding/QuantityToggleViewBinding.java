/*
 * Binds the quantity toggle layout. inflate builds R.layout.quantity_toggle_view, and bind
 * resolves by id a LinearLayout container, minus and plus icons, the quantity text and two plain
 * View instances. These are kept with the RelativeLayout root in one holder of final fields. None
 * of its public fields is the root itself; containerToggleViewRoot is a child found by id. bind
 * stops at the first missing view and raises a NullPointerException that names it.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

public final class QuantityToggleViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerToggleViewRoot;

  @NonNull
  public final BrandingImageView ivOrderCartViewArticleItemMinusIcon;

  @NonNull
  public final BrandingImageView ivOrderCartViewArticleItemPlusIcon;

  @NonNull
  public final BrandingTextView tvOrderCartViewArticleItemQuantity;

  /**
   * Typed as a plain View, so a view of any class under this id is accepted.
   */
  @NonNull
  public final View vOrderCartViewArticleItemMinusVerticalLine;

  @NonNull
  public final View vOrderCartViewArticleItemPlusVerticalLine;

  private QuantityToggleViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerToggleViewRoot,
      @NonNull BrandingImageView ivOrderCartViewArticleItemMinusIcon,
      @NonNull BrandingImageView ivOrderCartViewArticleItemPlusIcon,
      @NonNull BrandingTextView tvOrderCartViewArticleItemQuantity,
      @NonNull View vOrderCartViewArticleItemMinusVerticalLine,
      @NonNull View vOrderCartViewArticleItemPlusVerticalLine) {
    this.rootView = rootView;
    this.containerToggleViewRoot = containerToggleViewRoot;
    this.ivOrderCartViewArticleItemMinusIcon = ivOrderCartViewArticleItemMinusIcon;
    this.ivOrderCartViewArticleItemPlusIcon = ivOrderCartViewArticleItemPlusIcon;
    this.tvOrderCartViewArticleItemQuantity = tvOrderCartViewArticleItemQuantity;
    this.vOrderCartViewArticleItemMinusVerticalLine = vOrderCartViewArticleItemMinusVerticalLine;
    this.vOrderCartViewArticleItemPlusVerticalLine = vOrderCartViewArticleItemPlusVerticalLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuantityToggleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuantityToggleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Adding happens in the next branch so that bind
    // gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.quantity_toggle_view, parent, false);
    // When this is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuantityToggleViewBinding bind(@NonNull View rootView) {
    int id;
    // Breaks on the first null. If only the plus icon is missing, the container and minus lookups
    // pass, and id is left at R.id.iv_order_cart_view_article_item_plus_icon for the message.
    missingId: {
      id = R.id.container_toggle_view_root;
      // This lookup searches the root's descendants, so the container must be a child view and
      // cannot be the root.
      LinearLayout containerToggleViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (containerToggleViewRoot == null) {
        break missingId;
      }

      id = R.id.iv_order_cart_view_article_item_minus_icon;
      BrandingImageView ivOrderCartViewArticleItemMinusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderCartViewArticleItemMinusIcon == null) {
        break missingId;
      }

      id = R.id.iv_order_cart_view_article_item_plus_icon;
      BrandingImageView ivOrderCartViewArticleItemPlusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderCartViewArticleItemPlusIcon == null) {
        break missingId;
      }

      id = R.id.tv_order_cart_view_article_item_quantity;
      BrandingTextView tvOrderCartViewArticleItemQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCartViewArticleItemQuantity == null) {
        break missingId;
      }

      id = R.id.v_order_cart_view_article_item_minus_vertical_line;
      View vOrderCartViewArticleItemMinusVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (vOrderCartViewArticleItemMinusVerticalLine == null) {
        break missingId;
      }

      id = R.id.v_order_cart_view_article_item_plus_vertical_line;
      View vOrderCartViewArticleItemPlusVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (vOrderCartViewArticleItemPlusVerticalLine == null) {
        break missingId;
      }

      // The root is cast only here. A root other than a RelativeLayout throws a
      // ClassCastException, and it does so after all six lookups have succeeded.
      return new QuantityToggleViewBinding((RelativeLayout) rootView, containerToggleViewRoot,
          ivOrderCartViewArticleItemMinusIcon, ivOrderCartViewArticleItemPlusIcon,
          tvOrderCartViewArticleItemQuantity, vOrderCartViewArticleItemMinusVerticalLine,
          vOrderCartViewArticleItemPlusVerticalLine);
    }
    // The id stored before the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
