/*
 * Binds the checkout item layout. inflate builds the view tree from
 * R.layout.order_cart_view_checkout_item, optionally adds it to a parent, and passes the root to
 * bind. bind looks up each required child by id and packs them into one holder whose fields are
 * all final. Two children are wrapped in OrderCartViewCheckoutOutsideItemBinding holders, so
 * callers reach the views inside those cards through the nested objects. The root LinearLayout is
 * exposed both by getRoot and by the public orderCartViewCheckoutItemLl field, which hold the same
 * object. A missing child makes bind throw instead of returning a partial holder.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingButton;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

/**
 * Instances come only from bind, through the private constructor, so every public field is set
 * once and is non-null for the life of the holder.
 */
public final class OrderCartViewCheckoutItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BrandingButton btnOrderCartViewCheckoutItemConfirm;

  /**
   * This is a nested holder over the included card view, so the card's inner views are reached
   * through it rather than through fields of this class.
   */
  @NonNull
  public final OrderCartViewCheckoutOutsideItemBinding cardOrderCartViewCheckoutItemInsideConfirm;

  @NonNull
  public final OrderCartViewCheckoutOutsideItemBinding cardOrderCartViewCheckoutItemOutsideConfirm;

  @NonNull
  public final LinearLayout layoutOrderCartViewCheckoutItemOutsideConfirm;

  /**
   * This is the same object as rootView; bind gets it by casting the root, not by searching for an
   * id.
   */
  @NonNull
  public final LinearLayout orderCartViewCheckoutItemLl;

  @NonNull
  public final BrandingTextView tvOrderCartViewCheckoutItemAdditionalInfoText;

  @NonNull
  public final BrandingTextView tvOrderCartViewCheckoutItemHighlightedPaymentText;

  @NonNull
  public final BrandingTextView tvOrderCartViewCheckoutItemSum;

  @NonNull
  public final BrandingTextView tvOrderCartViewCheckoutItemTotalTitle;

  private OrderCartViewCheckoutItemBinding(@NonNull LinearLayout rootView,
      @NonNull BrandingButton btnOrderCartViewCheckoutItemConfirm,
      @NonNull OrderCartViewCheckoutOutsideItemBinding cardOrderCartViewCheckoutItemInsideConfirm,
      @NonNull OrderCartViewCheckoutOutsideItemBinding cardOrderCartViewCheckoutItemOutsideConfirm,
      @NonNull LinearLayout layoutOrderCartViewCheckoutItemOutsideConfirm,
      @NonNull LinearLayout orderCartViewCheckoutItemLl,
      @NonNull BrandingTextView tvOrderCartViewCheckoutItemAdditionalInfoText,
      @NonNull BrandingTextView tvOrderCartViewCheckoutItemHighlightedPaymentText,
      @NonNull BrandingTextView tvOrderCartViewCheckoutItemSum,
      @NonNull BrandingTextView tvOrderCartViewCheckoutItemTotalTitle) {
    this.rootView = rootView;
    this.btnOrderCartViewCheckoutItemConfirm = btnOrderCartViewCheckoutItemConfirm;
    this.cardOrderCartViewCheckoutItemInsideConfirm = cardOrderCartViewCheckoutItemInsideConfirm;
    this.cardOrderCartViewCheckoutItemOutsideConfirm = cardOrderCartViewCheckoutItemOutsideConfirm;
    this.layoutOrderCartViewCheckoutItemOutsideConfirm = layoutOrderCartViewCheckoutItemOutsideConfirm;
    this.orderCartViewCheckoutItemLl = orderCartViewCheckoutItemLl;
    this.tvOrderCartViewCheckoutItemAdditionalInfoText = tvOrderCartViewCheckoutItemAdditionalInfoText;
    this.tvOrderCartViewCheckoutItemHighlightedPaymentText = tvOrderCartViewCheckoutItemHighlightedPaymentText;
    this.tvOrderCartViewCheckoutItemSum = tvOrderCartViewCheckoutItemSum;
    this.tvOrderCartViewCheckoutItemTotalTitle = tvOrderCartViewCheckoutItemTotalTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderCartViewCheckoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no layout params from a
    // container and the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderCartViewCheckoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that suit it, but attachToRoot
    // is always false. Attaching is done by hand below so that bind receives the inflated root
    // rather than the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.order_cart_view_checkout_item, parent, false);
    // When this is true, parent must be non-null, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderCartViewCheckoutItemBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break it still names the view that was not
    // found, and the exception below reports that id.
    int id;
    // Each lookup breaks out of this labelled block on the first null, so only the first missing
    // id in this order is reported. For example, a layout that has the earlier views but lacks the
    // sum text leaves id at R.id.tv_order_cart_view_checkout_item_sum.
    missingId: {
      id = R.id.btn_order_cart_view_checkout_item_confirm;
      // findChildViewById searches the root's descendants for the id and never matches the root
      // itself.
      BrandingButton btnOrderCartViewCheckoutItemConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderCartViewCheckoutItemConfirm == null) {
        break missingId;
      }

      id = R.id.card_order_cart_view_checkout_item_inside_confirm;
      View cardOrderCartViewCheckoutItemInsideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cardOrderCartViewCheckoutItemInsideConfirm == null) {
        break missingId;
      }
      // Wraps the included card in its own holder before the remaining outer lookups run.
      OrderCartViewCheckoutOutsideItemBinding binding_cardOrderCartViewCheckoutItemInsideConfirm = OrderCartViewCheckoutOutsideItemBinding.bind(cardOrderCartViewCheckoutItemInsideConfirm);

      id = R.id.card_order_cart_view_checkout_item_outside_confirm;
      View cardOrderCartViewCheckoutItemOutsideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cardOrderCartViewCheckoutItemOutsideConfirm == null) {
        break missingId;
      }
      OrderCartViewCheckoutOutsideItemBinding binding_cardOrderCartViewCheckoutItemOutsideConfirm = OrderCartViewCheckoutOutsideItemBinding.bind(cardOrderCartViewCheckoutItemOutsideConfirm);

      id = R.id.layout_order_cart_view_checkout_item_outside_confirm;
      LinearLayout layoutOrderCartViewCheckoutItemOutsideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderCartViewCheckoutItemOutsideConfirm == null) {
        break missingId;
      }

      // This is a cast without an id check. A root that is not a LinearLayout fails here with a
      // ClassCastException rather than with the missing-view exception.
      LinearLayout orderCartViewCheckoutItemLl = (LinearLayout) rootView;

      id = R.id.tv_order_cart_view_checkout_item_additional_info_text;
      BrandingTextView tvOrderCartViewCheckoutItemAdditionalInfoText = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCartViewCheckoutItemAdditionalInfoText == null) {
        break missingId;
      }

      id = R.id.tv_order_cart_view_checkout_item_highlighted_payment_text;
      BrandingTextView tvOrderCartViewCheckoutItemHighlightedPaymentText = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCartViewCheckoutItemHighlightedPaymentText == null) {
        break missingId;
      }

      id = R.id.tv_order_cart_view_checkout_item_sum;
      BrandingTextView tvOrderCartViewCheckoutItemSum = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCartViewCheckoutItemSum == null) {
        break missingId;
      }

      id = R.id.tv_order_cart_view_checkout_item_total_title;
      BrandingTextView tvOrderCartViewCheckoutItemTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCartViewCheckoutItemTotalTitle == null) {
        break missingId;
      }

      return new OrderCartViewCheckoutItemBinding((LinearLayout) rootView,
          btnOrderCartViewCheckoutItemConfirm, binding_cardOrderCartViewCheckoutItemInsideConfirm,
          binding_cardOrderCartViewCheckoutItemOutsideConfirm,
          layoutOrderCartViewCheckoutItemOutsideConfirm, orderCartViewCheckoutItemLl,
          tvOrderCartViewCheckoutItemAdditionalInfoText,
          tvOrderCartViewCheckoutItemHighlightedPaymentText, tvOrderCartViewCheckoutItemSum,
          tvOrderCartViewCheckoutItemTotalTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, which gives a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
