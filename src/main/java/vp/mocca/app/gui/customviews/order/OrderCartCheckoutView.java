/*
 * Shows the order cart's footer: the checkout total and the controls for confirming the order. The
 * constructor inflates the layout, looks up the widgets, sets the total title and then calls
 * updateView. Later calls to updateView with another Checkout redraw the sum and controls. For a
 * confirmable checkout, a local-storage setting chooses between one confirm button and two cards,
 * inside and outside VAT, which report false or true to the listener. A checkout that cannot be
 * confirmed hides both, and with the setting on shows which VAT variant it has. The height is
 * reported once after the first layout.
 */
package vp.mocca.app.gui.customviews.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.localstorage.domain.Checkout;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.StringFormatHelper;

public class OrderCartCheckoutView extends LinearLayout {
    public interface CartCheckoutListener {
        void onViewHeightChange(int height);
        void onConfirmCheckoutClick(Object customObject, Boolean isOutsideVat);
    }

    private CartCheckoutListener mListener;
    private View mView;
    private TextView mTotalTitle;
    private TextView mSum;
    private Button mConfirmButton;
    private LinearLayout mConfirmOutsideButtons;
    private TextView mHighlightedPaymentText;
    private TextView mAdditionalInfoText;
    private CardView mCardConfirmInside;
    private BrandingImageView mConfirmInsideImage;
    private TextView mConfirmInsideHeader;
    private TextView mConfirmInsideDescription;
    private CardView mCardConfirmOutside;
    private BrandingImageView mConfirmOutsideImage;
    private TextView mConfirmOutsideHeader;
    private TextView mConfirmOutsideDescription;
    private Checkout mCheckout;
    private TextModel mTextModel;

    public OrderCartCheckoutView(Checkout checkout, Context context, CartCheckoutListener listener, TextModel textModel) {
        super(context);
        mListener = listener;
        mTextModel = textModel;
        mCheckout = checkout;
        initializeView();
    }

    private void initializeView() {
        try {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.order_cart_view_checkout_item, this, true);
            // Reports the height after the first layout pass, when it is known, then unregisters
            // so this happens only once.
            mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mListener.onViewHeightChange(mView.getHeight());
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            mTotalTitle = mView.findViewById(R.id.tv_order_cart_view_checkout_item_total_title);
            mSum = mView.findViewById(R.id.tv_order_cart_view_checkout_item_sum);
            mConfirmButton = mView.findViewById(R.id.btn_order_cart_view_checkout_item_confirm);

            mConfirmOutsideButtons = mView.findViewById(R.id.layout_order_cart_view_checkout_item_outside_confirm);
            mHighlightedPaymentText = mView.findViewById(R.id.tv_order_cart_view_checkout_item_highlighted_payment_text);
            mAdditionalInfoText = mView.findViewById(R.id.tv_order_cart_view_checkout_item_additional_info_text);
            // Both cards contain children with the same ids, so each lookup is scoped to its own
            // card. Searching from mView would return the first card's child for both.
            mCardConfirmInside = mView.findViewById(R.id.card_order_cart_view_checkout_item_inside_confirm);
            mConfirmInsideImage = mCardConfirmInside.findViewById(R.id.iv_order_cart_view_checkout_outside);
            mConfirmInsideHeader = mCardConfirmInside.findViewById(R.id.tv_order_cart_view_checkout_outside_header);
            mConfirmInsideDescription = mCardConfirmInside.findViewById(R.id.tv_order_cart_view_checkout_outside_description);

            mCardConfirmOutside = mView.findViewById(R.id.card_order_cart_view_checkout_item_outside_confirm);
            mConfirmOutsideImage = mCardConfirmOutside.findViewById(R.id.iv_order_cart_view_checkout_outside);
            mConfirmOutsideHeader = mCardConfirmOutside.findViewById(R.id.tv_order_cart_view_checkout_outside_header);
            mConfirmOutsideDescription = mCardConfirmOutside.findViewById(R.id.tv_order_cart_view_checkout_outside_description);

            String totalTitleText = mTextModel.getDynamicText(TextKeys.GENERAL_TOTAL.toString());
            // An empty dynamic text falls back to the bundled string resource. updateView repeats
            // this pattern for the highlighted payment text, the info text and the confirm label.
            if (totalTitleText.isEmpty()) {
                totalTitleText = getResources().getString(R.string.general_total);
            }
            mTotalTitle.setText(totalTitleText);


            updateView(mCheckout);

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error initializing CartCheckoutView", e.getMessage());
        }
    }

    /**
     * Stores the given checkout and redraws from it, so the view always reflects the last checkout
     * passed in. It is safe to call again after construction.
     */
    public void updateView(Checkout checkout) {
        try {
            mCheckout = checkout;

            // A null checkout or a null sum shows "-". Otherwise the cent amount is converted with
            // intValue and handed to StringFormatHelper for display.
            mSum.setText(mCheckout != null && mCheckout.getSumInCent() != null ? StringFormatHelper.formatCentsToEurosWithCurrency(mCheckout.getSumInCent().intValue()) : "-");
            if (mCheckout != null && mCheckout.isConfirmable()) {
                String inpackInfoText = mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_HIGHLIGHTINFOPAYMENT.toString());
                if (inpackInfoText.isEmpty()) {
                    inpackInfoText = getResources().getString(R.string.offline_orders_highlighted_info_payment);
                }
                mHighlightedPaymentText.setText(inpackInfoText);
                mHighlightedPaymentText.setTextColor(getResources().getColor(R.color.HighlightInfo));

                // The setting is read again on each update, so a changed value takes effect on the
                // next updateView call.
                if (ServiceProvider.getInstance().getLocalStorageService().isOutsideVATtoBeShownInOfflinebooking()) {
                    mConfirmButton.setVisibility(GONE);
                    mConfirmOutsideButtons.setVisibility(VISIBLE);

                    mConfirmInsideImage.setImageResource(R.drawable.img_button_inside_vat);
                    mConfirmInsideHeader.setText(mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_INSIDEHEADER.toString()));
                    mConfirmInsideDescription.setText(mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_INSIDEDESCRIPTION.toString()));
                    // setOnClickListener replaces the previous handler, so repeated updates do not
                    // stack click callbacks.
                    mCardConfirmInside.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                // The inside card and the single confirm button both report false.
                                // Only the outside card further down reports true.
                                mListener.onConfirmCheckoutClick(OrderCartCheckoutView.this, false);
                            }
                        }
                    });

                    mConfirmOutsideImage.setImageResource(R.drawable.img_button_outside_vat);
                    mConfirmOutsideHeader.setText(mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_OUTSIDEHEADER.toString()));
                    mConfirmOutsideDescription.setText(mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_OUTSIDEDESCRIPTION.toString()));
                    mCardConfirmOutside.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onConfirmCheckoutClick(OrderCartCheckoutView.this, true);
                            }
                        }
                    });

                    // Additional info is made visible only in two-card mode. In single-button mode
                    // its visibility is not changed here, so it keeps whatever the layout or an
                    // earlier update left.
                    mAdditionalInfoText.setVisibility(VISIBLE);
                    String infoText = mTextModel.getDynamicText(TextKeys.OFFLINEORDERS_INFOPAYMENT.toString());
                    if (infoText.isEmpty()) {
                        infoText = getResources().getString(R.string.offline_orders_info_payment);
                    }
                    mAdditionalInfoText.setText(infoText);
                } else {
                    // Single-button mode: the two cards are hidden and the plain button confirms
                    // with isOutsideVat false.
                    mConfirmOutsideButtons.setVisibility(GONE);
                    mConfirmButton.setVisibility(VISIBLE);
                    String confirmText = mTextModel.getDynamicText(TextKeys.GENERAL_CONFIRM.toString());
                    if (confirmText.isEmpty()) {
                        confirmText = getResources().getString(R.string.general_confirm);
                    }
                    mConfirmButton.setText(confirmText);
                    mConfirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onConfirmCheckoutClick(OrderCartCheckoutView.this, false);
                            }
                        }
                    });
                }
            } else {
                // This branch covers both a null checkout and one that is not confirmable, so no
                // confirm control is shown.
                mConfirmButton.setVisibility(GONE);
                mConfirmOutsideButtons.setVisibility(GONE);
                // With the setting off, the additional info text is left as the layout or an
                // earlier update left it.
                if (ServiceProvider.getInstance().getLocalStorageService().isOutsideVATtoBeShownInOfflinebooking()) {
                    mAdditionalInfoText.setVisibility(VISIBLE);
                    TextKeys key = TextKeys.OFFLINEORDERS_INSIDEHEADER;
                    // The inside header is the default and the outside header replaces it when the
                    // checkout is outside VAT. With a null checkout this call throws, and the
                    // catch below only logs it.
                    if (mCheckout.getIsOutsideVAT()) {
                        key = TextKeys.OFFLINEORDERS_OUTSIDEHEADER;
                    }
                    String unconfirmableText = mTextModel.getDynamicText(key.toString());
                    mAdditionalInfoText.setText(unconfirmableText);
                }
            }
        } catch (Exception e) {
            // An exception stops the update partway through, and it is only logged, so the view
            // can show a mix of old and new state.
            ServiceProvider.getInstance().getLoggerService().logError("Error updating CartCheckoutView", e.getMessage());
        }
    }
}
