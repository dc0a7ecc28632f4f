/*
 * Inflates the automatic_reload_view_item layout and gives callers typed references to the ten
 * child views it needs, so they can read and fill the form without doing their own lookups. Both
 * inflate overloads lead into bind, which resolves each child id under the root and passes the
 * results to the private constructor, so bind is the only way to get an instance. Every reference
 * is set once at construction and never reassigned, which ties a binding to the one view tree it
 * was built from. A layout that lacks any required id fails in bind with an exception; it never
 * produces a binding with a null field.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingButton;
import vp.mocca.app.gui.customviews.branding.BrandingTextInputLayout;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

public final class AutomaticReloadViewItemBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as a LinearLayout; bind fills
   * it by casting the inflated root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BrandingButton btnAutomaticReloadViewItem;

  @NonNull
  public final EditText etAutomaticReloadViewItemReloadSaldo;

  @NonNull
  public final EditText etAutomaticReloadViewItemReloadValue;

  @NonNull
  public final AppCompatSpinner spinnerAutomaticReloadViewItemPaymentType;

  @NonNull
  public final BrandingTextInputLayout tilAutomaticReloadViewItemPaymentType;

  @NonNull
  public final BrandingTextInputLayout tilAutomaticReloadViewItemReloadSaldo;

  @NonNull
  public final BrandingTextInputLayout tilAutomaticReloadViewItemReloadValue;

  @NonNull
  public final BrandingTextView tvAutomaticReloadViewItemInfoText;

  @NonNull
  public final BrandingTextView tvAutomaticReloadViewItemReloadSaldoCurrencySymbol;

  @NonNull
  public final BrandingTextView tvAutomaticReloadViewItemReloadValueCurrencySymbol;

  private AutomaticReloadViewItemBinding(@NonNull LinearLayout rootView,
      @NonNull BrandingButton btnAutomaticReloadViewItem,
      @NonNull EditText etAutomaticReloadViewItemReloadSaldo,
      @NonNull EditText etAutomaticReloadViewItemReloadValue,
      @NonNull AppCompatSpinner spinnerAutomaticReloadViewItemPaymentType,
      @NonNull BrandingTextInputLayout tilAutomaticReloadViewItemPaymentType,
      @NonNull BrandingTextInputLayout tilAutomaticReloadViewItemReloadSaldo,
      @NonNull BrandingTextInputLayout tilAutomaticReloadViewItemReloadValue,
      @NonNull BrandingTextView tvAutomaticReloadViewItemInfoText,
      @NonNull BrandingTextView tvAutomaticReloadViewItemReloadSaldoCurrencySymbol,
      @NonNull BrandingTextView tvAutomaticReloadViewItemReloadValueCurrencySymbol) {
    this.rootView = rootView;
    this.btnAutomaticReloadViewItem = btnAutomaticReloadViewItem;
    this.etAutomaticReloadViewItemReloadSaldo = etAutomaticReloadViewItemReloadSaldo;
    this.etAutomaticReloadViewItemReloadValue = etAutomaticReloadViewItemReloadValue;
    this.spinnerAutomaticReloadViewItemPaymentType = spinnerAutomaticReloadViewItemPaymentType;
    this.tilAutomaticReloadViewItemPaymentType = tilAutomaticReloadViewItemPaymentType;
    this.tilAutomaticReloadViewItemReloadSaldo = tilAutomaticReloadViewItemReloadSaldo;
    this.tilAutomaticReloadViewItemReloadValue = tilAutomaticReloadViewItemReloadValue;
    this.tvAutomaticReloadViewItemInfoText = tvAutomaticReloadViewItemInfoText;
    this.tvAutomaticReloadViewItemReloadSaldoCurrencySymbol = tvAutomaticReloadViewItemReloadSaldoCurrencySymbol;
    this.tvAutomaticReloadViewItemReloadValueCurrencySymbol = tvAutomaticReloadViewItemReloadValueCurrencySymbol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent. The root gets no parent-derived layout params and is
   * not attached, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static AutomaticReloadViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutomaticReloadViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is wanted. The inflater then returns the layout's own root
    // rather than the parent, and bind can search that root. A non-null parent still supplies the
    // layout params for the root.
    View root = inflater.inflate(R.layout.automatic_reload_view_item, parent, false);
    // Attaches by hand only on request. If the flag is true and parent is null, this throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id among rootView's descendants in a fixed order. It returns a binding
   * only when all ten are found; a missing view, or a root that is not a LinearLayout, ends in an
   * exception instead of a partly filled binding.
   */
  @NonNull
  public static AutomaticReloadViewItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // The check order decides which id is reported. If both the spinner and the info text were
    // missing, the message would name the spinner, because it is checked first.
    missingId: {
      id = R.id.btn_automatic_reload_view_item;
      BrandingButton btnAutomaticReloadViewItem = ViewBindings.findChildViewById(rootView, id);
      if (btnAutomaticReloadViewItem == null) {
        break missingId;
      }

      id = R.id.et_automatic_reload_view_item_reload_saldo;
      EditText etAutomaticReloadViewItemReloadSaldo = ViewBindings.findChildViewById(rootView, id);
      if (etAutomaticReloadViewItemReloadSaldo == null) {
        break missingId;
      }

      id = R.id.et_automatic_reload_view_item_reload_value;
      EditText etAutomaticReloadViewItemReloadValue = ViewBindings.findChildViewById(rootView, id);
      if (etAutomaticReloadViewItemReloadValue == null) {
        break missingId;
      }

      id = R.id.spinner_automatic_reload_view_item_payment_type;
      AppCompatSpinner spinnerAutomaticReloadViewItemPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAutomaticReloadViewItemPaymentType == null) {
        break missingId;
      }

      id = R.id.til_automatic_reload_view_item_payment_type;
      BrandingTextInputLayout tilAutomaticReloadViewItemPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (tilAutomaticReloadViewItemPaymentType == null) {
        break missingId;
      }

      id = R.id.til_automatic_reload_view_item_reload_saldo;
      BrandingTextInputLayout tilAutomaticReloadViewItemReloadSaldo = ViewBindings.findChildViewById(rootView, id);
      if (tilAutomaticReloadViewItemReloadSaldo == null) {
        break missingId;
      }

      id = R.id.til_automatic_reload_view_item_reload_value;
      BrandingTextInputLayout tilAutomaticReloadViewItemReloadValue = ViewBindings.findChildViewById(rootView, id);
      if (tilAutomaticReloadViewItemReloadValue == null) {
        break missingId;
      }

      id = R.id.tv_automatic_reload_view_item_info_text;
      BrandingTextView tvAutomaticReloadViewItemInfoText = ViewBindings.findChildViewById(rootView, id);
      if (tvAutomaticReloadViewItemInfoText == null) {
        break missingId;
      }

      id = R.id.tv_automatic_reload_view_item_reload_saldo_currency_symbol;
      BrandingTextView tvAutomaticReloadViewItemReloadSaldoCurrencySymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvAutomaticReloadViewItemReloadSaldoCurrencySymbol == null) {
        break missingId;
      }

      id = R.id.tv_automatic_reload_view_item_reload_value_currency_symbol;
      BrandingTextView tvAutomaticReloadViewItemReloadValueCurrencySymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvAutomaticReloadViewItemReloadValueCurrencySymbol == null) {
        break missingId;
      }

      // Throws ClassCastException if all ten children were found but the root itself is not a
      // LinearLayout.
      return new AutomaticReloadViewItemBinding((LinearLayout) rootView,
          btnAutomaticReloadViewItem, etAutomaticReloadViewItemReloadSaldo,
          etAutomaticReloadViewItemReloadValue, spinnerAutomaticReloadViewItemPaymentType,
          tilAutomaticReloadViewItemPaymentType, tilAutomaticReloadViewItemReloadSaldo,
          tilAutomaticReloadViewItemReloadValue, tvAutomaticReloadViewItemInfoText,
          tvAutomaticReloadViewItemReloadSaldoCurrencySymbol, tvAutomaticReloadViewItemReloadValueCurrencySymbol);
    }
    // Turns the numeric id into its full resource name, such as
    // vp.mocca.app:id/btn_automatic_reload_view_item, so the message names the missing layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
