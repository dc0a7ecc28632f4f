/*
 * Binds the simple header layout. inflate builds R.layout.simple_header_item, and bind finds two
 * image views and two text views by id and stores them, with the RelativeLayout root, in one
 * holder of final fields. The root is exposed both by getRoot and by rootSimpleHeaderItem. A
 * missing child ends bind with a NullPointerException naming the first absent id.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

public final class SimpleHeaderItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BrandingImageView ivSimpleHeaderItemClickIndicator;

  @NonNull
  public final BrandingImageView ivSimpleHeaderItemIcon;

  /**
   * Same object as rootView, taken by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout rootSimpleHeaderItem;

  @NonNull
  public final BrandingTextView tvSimpleHeaderItemHeader;

  @NonNull
  public final BrandingTextView tvSimpleHeaderItemSubheader;

  private SimpleHeaderItemBinding(@NonNull RelativeLayout rootView,
      @NonNull BrandingImageView ivSimpleHeaderItemClickIndicator,
      @NonNull BrandingImageView ivSimpleHeaderItemIcon,
      @NonNull RelativeLayout rootSimpleHeaderItem,
      @NonNull BrandingTextView tvSimpleHeaderItemHeader,
      @NonNull BrandingTextView tvSimpleHeaderItemSubheader) {
    this.rootView = rootView;
    this.ivSimpleHeaderItemClickIndicator = ivSimpleHeaderItemClickIndicator;
    this.ivSimpleHeaderItemIcon = ivSimpleHeaderItemIcon;
    this.rootSimpleHeaderItem = rootSimpleHeaderItem;
    this.tvSimpleHeaderItemHeader = tvSimpleHeaderItemHeader;
    this.tvSimpleHeaderItemSubheader = tvSimpleHeaderItemSubheader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below so that bind sees the
    // inflated root.
    View root = inflater.inflate(R.layout.simple_header_item, parent, false);
    // attachToParent set to true with a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleHeaderItemBinding bind(@NonNull View rootView) {
    int id;
    // Stops at the first null. If only the subheader is absent, the three earlier lookups succeed,
    // id stays at R.id.tv_simple_header_item_subheader, and the message names it.
    missingId: {
      id = R.id.iv_simple_header_item_click_indicator;
      BrandingImageView ivSimpleHeaderItemClickIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleHeaderItemClickIndicator == null) {
        break missingId;
      }

      id = R.id.iv_simple_header_item_icon;
      BrandingImageView ivSimpleHeaderItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleHeaderItemIcon == null) {
        break missingId;
      }

      // The cast runs before the text lookups. A root that is not a RelativeLayout throws a
      // ClassCastException here rather than the missing-view exception.
      RelativeLayout rootSimpleHeaderItem = (RelativeLayout) rootView;

      id = R.id.tv_simple_header_item_header;
      BrandingTextView tvSimpleHeaderItemHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleHeaderItemHeader == null) {
        break missingId;
      }

      id = R.id.tv_simple_header_item_subheader;
      BrandingTextView tvSimpleHeaderItemSubheader = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleHeaderItemSubheader == null) {
        break missingId;
      }

      return new SimpleHeaderItemBinding((RelativeLayout) rootView, ivSimpleHeaderItemClickIndicator,
          ivSimpleHeaderItemIcon, rootSimpleHeaderItem, tvSimpleHeaderItemHeader,
          tvSimpleHeaderItemSubheader);
    }
    // Reached only by a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
