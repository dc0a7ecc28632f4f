/*
 * Binds the toast card layout to typed view references. Both inflate methods build the view tree
 * and pass it to bind. bind looks up each child by id and fails fast, naming the id, when one is
 * absent. It then packs the views into an immutable holder whose root is the card itself.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

public final class ToastViewItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BrandingImageView toastClickIndicator;

  @NonNull
  public final BrandingImageView toastIconId;

  @NonNull
  public final LinearLayout toastLinearLayoutId;

  @NonNull
  public final BrandingTextView toastMessageId;

  @NonNull
  public final ProgressBar toastProgressId;

  /**
   * Holds the same object as the root view, because bind reuses the root card for it instead of
   * looking up a child.
   */
  @NonNull
  public final CardView toatsBoarderViewId;

  @NonNull
  public final CardView toatsViewId;

  private ToastViewItemBinding(@NonNull CardView rootView,
      @NonNull BrandingImageView toastClickIndicator, @NonNull BrandingImageView toastIconId,
      @NonNull LinearLayout toastLinearLayoutId, @NonNull BrandingTextView toastMessageId,
      @NonNull ProgressBar toastProgressId, @NonNull CardView toatsBoarderViewId,
      @NonNull CardView toatsViewId) {
    this.rootView = rootView;
    this.toastClickIndicator = toastClickIndicator;
    this.toastIconId = toastIconId;
    this.toastLinearLayoutId = toastLinearLayoutId;
    this.toastMessageId = toastMessageId;
    this.toastProgressId = toastProgressId;
    this.toatsBoarderViewId = toatsBoarderViewId;
    this.toatsViewId = toatsViewId;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent only supplies layout params. Attaching is done by hand below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.toast_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastViewItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id first, so breaking out of this block leaves id holding the first
    // missing view, and the message below names exactly that one.
    missingId: {
      id = R.id.toast_click_indicator;
      BrandingImageView toastClickIndicator = ViewBindings.findChildViewById(rootView, id);
      if (toastClickIndicator == null) {
        break missingId;
      }

      id = R.id.toast_icon_id;
      BrandingImageView toastIconId = ViewBindings.findChildViewById(rootView, id);
      if (toastIconId == null) {
        break missingId;
      }

      id = R.id.toast_linear_layout_id;
      LinearLayout toastLinearLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (toastLinearLayoutId == null) {
        break missingId;
      }

      id = R.id.toast_message_id;
      BrandingTextView toastMessageId = ViewBindings.findChildViewById(rootView, id);
      if (toastMessageId == null) {
        break missingId;
      }

      id = R.id.toast_progress_id;
      ProgressBar toastProgressId = ViewBindings.findChildViewById(rootView, id);
      if (toastProgressId == null) {
        break missingId;
      }

      // This is a cast, not a lookup: the layout's root must be a CardView or this throws
      // ClassCastException.
      CardView toatsBoarderViewId = (CardView) rootView;

      id = R.id.toats_view_id;
      CardView toatsViewId = ViewBindings.findChildViewById(rootView, id);
      if (toatsViewId == null) {
        break missingId;
      }

      return new ToastViewItemBinding((CardView) rootView, toastClickIndicator, toastIconId,
          toastLinearLayoutId, toastMessageId, toastProgressId, toatsBoarderViewId, toatsViewId);
    }
    // Reached only through a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
