/*
 * Inflates the credit_topup_view_item layout and exposes eleven of its views as typed fields.
 * These are a consent check box, an amount text field with its input layout, container and
 * currency label, two spinners with their input layouts, a payment-info text and a button. Callers
 * go through inflate or bind, and bind resolves every id under the root before it calls the
 * private constructor, so no field is ever null. The fields point at the views inside the inflated
 * tree.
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
import vp.mocca.app.gui.customviews.branding.BrandingCheckBox;
import vp.mocca.app.gui.customviews.branding.BrandingTextInputLayout;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

public final class CreditTopupViewItemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind fills it by casting the inflated root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BrandingCheckBox cbxTopupViewItemAgreePaymentData;

  @NonNull
  public final EditText creditTopupViewItemAmount;

  @NonNull
  public final BrandingButton creditTopupViewItemButton;

  @NonNull
  public final LinearLayout creditTopupViewItemContainerAmount;

  @NonNull
  public final BrandingTextView creditTopupViewItemCurrencySymbol;

  @NonNull
  public final BrandingTextView creditTopupViewItemPaymentInfo;

  @NonNull
  public final AppCompatSpinner creditTopupViewItemPaymentType;

  @NonNull
  public final BrandingTextInputLayout creditTopupViewTilAmount;

  @NonNull
  public final AppCompatSpinner spinnerTopupViewItemAmountDenominations;

  @NonNull
  public final BrandingTextInputLayout tilTopupViewItemAmountDenominations;

  @NonNull
  public final BrandingTextInputLayout tilTopupViewItemPaymentType;

  /**
   * Private and called only from bind, after all eleven lookups have succeeded.
   */
  private CreditTopupViewItemBinding(@NonNull LinearLayout rootView,
      @NonNull BrandingCheckBox cbxTopupViewItemAgreePaymentData,
      @NonNull EditText creditTopupViewItemAmount, @NonNull BrandingButton creditTopupViewItemButton,
      @NonNull LinearLayout creditTopupViewItemContainerAmount,
      @NonNull BrandingTextView creditTopupViewItemCurrencySymbol,
      @NonNull BrandingTextView creditTopupViewItemPaymentInfo,
      @NonNull AppCompatSpinner creditTopupViewItemPaymentType,
      @NonNull BrandingTextInputLayout creditTopupViewTilAmount,
      @NonNull AppCompatSpinner spinnerTopupViewItemAmountDenominations,
      @NonNull BrandingTextInputLayout tilTopupViewItemAmountDenominations,
      @NonNull BrandingTextInputLayout tilTopupViewItemPaymentType) {
    this.rootView = rootView;
    this.cbxTopupViewItemAgreePaymentData = cbxTopupViewItemAgreePaymentData;
    this.creditTopupViewItemAmount = creditTopupViewItemAmount;
    this.creditTopupViewItemButton = creditTopupViewItemButton;
    this.creditTopupViewItemContainerAmount = creditTopupViewItemContainerAmount;
    this.creditTopupViewItemCurrencySymbol = creditTopupViewItemCurrencySymbol;
    this.creditTopupViewItemPaymentInfo = creditTopupViewItemPaymentInfo;
    this.creditTopupViewItemPaymentType = creditTopupViewItemPaymentType;
    this.creditTopupViewTilAmount = creditTopupViewTilAmount;
    this.spinnerTopupViewItemAmountDenominations = spinnerTopupViewItemAmountDenominations;
    this.tilTopupViewItemAmountDenominations = tilTopupViewItemAmountDenominations;
    this.tilTopupViewItemPaymentType = tilTopupViewItemPaymentType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Parentless shortcut: the root gets no parent layout params and is not attached, so the caller
   * must add getRoot() to a container.
   */
  @NonNull
  public static CreditTopupViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditTopupViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the inflater returns the layout root that bind searches. The parent,
    // when given, only supplies layout params for that root.
    View root = inflater.inflate(R.layout.credit_topup_view_item, parent, false);
    // Attaching happens here only on request. A true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks eleven ids in a fixed order among rootView's descendants and returns a binding only
   * when all of them resolve. Any gap ends in an exception.
   */
  @NonNull
  public static CreditTopupViewItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // If both the check box and the button were missing, the check box's id would be reported,
    // because it is checked first.
    missingId: {
      id = R.id.cbx_topup_view_item_agree_payment_data;
      BrandingCheckBox cbxTopupViewItemAgreePaymentData = ViewBindings.findChildViewById(rootView, id);
      if (cbxTopupViewItemAgreePaymentData == null) {
        break missingId;
      }

      id = R.id.credit_topup_view_item_amount;
      EditText creditTopupViewItemAmount = ViewBindings.findChildViewById(rootView, id);
      if (creditTopupViewItemAmount == null) {
        break missingId;
      }

      id = R.id.credit_topup_view_item_button;
      BrandingButton creditTopupViewItemButton = ViewBindings.findChildViewById(rootView, id);
      if (creditTopupViewItemButton == null) {
        break missingId;
      }

      // Found below the root, so it is a nested LinearLayout and not the root, even though both
      // have the same type.
      id = R.id.credit_topup_view_item_container_amount;
      LinearLayout creditTopupViewItemContainerAmount = ViewBindings.findChildViewById(rootView, id);
      if (creditTopupViewItemContainerAmount == null) {
        break missingId;
      }

      id = R.id.credit_topup_view_item_currency_symbol;
      BrandingTextView creditTopupViewItemCurrencySymbol = ViewBindings.findChildViewById(rootView, id);
      if (creditTopupViewItemCurrencySymbol == null) {
        break missingId;
      }

      id = R.id.credit_topup_view_item_payment_info;
      BrandingTextView creditTopupViewItemPaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (creditTopupViewItemPaymentInfo == null) {
        break missingId;
      }

      // Both spinner lookups have the same type and differ only by id, so the id alone decides
      // which spinner each field receives.
      id = R.id.credit_topup_view_item_payment_type;
      AppCompatSpinner creditTopupViewItemPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (creditTopupViewItemPaymentType == null) {
        break missingId;
      }

      id = R.id.credit_topup_view_til_amount;
      BrandingTextInputLayout creditTopupViewTilAmount = ViewBindings.findChildViewById(rootView, id);
      if (creditTopupViewTilAmount == null) {
        break missingId;
      }

      id = R.id.spinner_topup_view_item_amount_denominations;
      AppCompatSpinner spinnerTopupViewItemAmountDenominations = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTopupViewItemAmountDenominations == null) {
        break missingId;
      }

      id = R.id.til_topup_view_item_amount_denominations;
      BrandingTextInputLayout tilTopupViewItemAmountDenominations = ViewBindings.findChildViewById(rootView, id);
      if (tilTopupViewItemAmountDenominations == null) {
        break missingId;
      }

      id = R.id.til_topup_view_item_payment_type;
      BrandingTextInputLayout tilTopupViewItemPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (tilTopupViewItemPaymentType == null) {
        break missingId;
      }

      // Throws ClassCastException if every child was found but the root is not a LinearLayout.
      return new CreditTopupViewItemBinding((LinearLayout) rootView, cbxTopupViewItemAgreePaymentData,
          creditTopupViewItemAmount, creditTopupViewItemButton, creditTopupViewItemContainerAmount,
          creditTopupViewItemCurrencySymbol, creditTopupViewItemPaymentInfo,
          creditTopupViewItemPaymentType, creditTopupViewTilAmount,
          spinnerTopupViewItemAmountDenominations, tilTopupViewItemAmountDenominations,
          tilTopupViewItemPaymentType);
    }
    // Converts the numeric id into its full resource name, such as
    // vp.mocca.app:id/credit_topup_view_item_button, so the message names the missing layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
