/*
 * Caches the views of a credit top-up row: an amount input with its currency symbol, a payment
 * type spinner, a spinner of preset amounts, a checkbox for agreeing to store payment data, a
 * payment info text and the action button. Each view is found once by ID in the constructor, and
 * binding code then reads these public fields.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

public class CreditTopupViewHolder extends RecyclerView.ViewHolder {

    public TextInputLayout mTilAmount;
    /**
     * Wrapper layout for the payment type spinner, separate from the spinner itself.
     */
    public TextInputLayout mTilPaymentType;
    public EditText mAmount;
    public Spinner mPaymentType;
    /**
     * Preset amount choices in a spinner, with their own wrapper layout, mTilAmountDenominations,
     * next to the free-text mAmount field.
     */
    public Spinner mAmountDenominations;
    public CheckBox mCbxAgreeStoringPaymentData;
    public Button mButton;
    public TextView mCurrencySymbol;
    public TextInputLayout mTilAmountDenominations;
    /**
     * Uses the app's branding text view type, so the cast fails if the layout declares a plain
     * TextView under this ID.
     */
    public BrandingTextView mPaymentInfo;
    /**
     * Container around the amount input, kept so the whole amount section can be handled as a
     * single view.
     */
    public View mContainerAmount;

    public CreditTopupViewHolder(View itemView) {
        super(itemView);

        mTilAmount = (TextInputLayout) itemView.findViewById(R.id.credit_topup_view_til_amount);
        mTilPaymentType = (TextInputLayout) itemView.findViewById(R.id.til_topup_view_item_payment_type);
        mAmount = (EditText) itemView.findViewById(R.id.credit_topup_view_item_amount);
        mPaymentType = (Spinner) itemView.findViewById(R.id.credit_topup_view_item_payment_type);
        mTilAmountDenominations = (TextInputLayout) itemView.findViewById(R.id.til_topup_view_item_amount_denominations);
        mAmountDenominations = (Spinner) itemView.findViewById(R.id.spinner_topup_view_item_amount_denominations);
        mCbxAgreeStoringPaymentData = (CheckBox) itemView.findViewById(R.id.cbx_topup_view_item_agree_payment_data);
        mButton = (Button) itemView.findViewById(R.id.credit_topup_view_item_button);
        mCurrencySymbol = (TextView) itemView.findViewById(R.id.credit_topup_view_item_currency_symbol);
        mPaymentInfo = (BrandingTextView) itemView.findViewById(R.id.credit_topup_view_item_payment_info);
        mContainerAmount = itemView.findViewById(R.id.credit_topup_view_item_container_amount);
    }
}
