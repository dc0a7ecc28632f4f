/*
 * Holds direct references to the views of an automatic reload row, looked up once by ID in the
 * constructor so binding code can set them without searching again. Besides the two amount inputs
 * with their currency labels, it covers a button, a payment type spinner and an email section
 * whose IDs come from the email validation input form. findViewById returns null for any ID
 * missing from the inflated layout, so a row layout lacking one of these views leaves that field
 * null.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;

/**
 * Type: ViewHolder<br>
 * Class: AutomaticReloadViewHolder<br>
 */

@SuppressWarnings("SpellCheckingInspection")
public class AutomaticReloadViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvInfoText;
    public TextInputLayout mTilReloadSaldo;
    public TextInputLayout mTilReloadValue;
    /**
     * Inner edit texts of the two TextInputLayouts above, looked up separately so the text and the
     * layout's hint or error can each be set.
     */
    public EditText mEtReloadSaldo;
    public EditText mEtReloadValue;
    public Button mButton;
    /**
     * Currency symbol labels, one for each of the two amount inputs.
     */
    public TextView mTvCurrencyReloadSaldo;
    public TextView mTvCurrencyReloadValue;
    /**
     * Looked up by the IDs of the email validation input form, so the row layout has to include
     * that section for these fields to be set.
     */
    public View mEmailContainer;
    public TextInputLayout mTilEmail;
    public TextInputEditText mTietEmail;
    /**
     * Found by the email validation form's info ID, so it belongs to the email section rather than
     * to the reload inputs.
     */
    public RecyclerView mRv;
    public Spinner mPaymentType;

    /**
     * Constructor, initializing every GUI view.
     *
     * @param itemView View
     */
    public AutomaticReloadViewHolder(View itemView) {
        // The superclass constructor must run first; the lookups below search itemView as passed
        // in.
        super(itemView);

        mTvInfoText = (TextView) itemView.findViewById(R.id.tv_automatic_reload_view_item_info_text);
        mTilReloadSaldo = (TextInputLayout) itemView.findViewById(R.id.til_automatic_reload_view_item_reload_saldo);
        mTilReloadValue = (TextInputLayout) itemView.findViewById(R.id.til_automatic_reload_view_item_reload_value);
        mEtReloadSaldo = (EditText) itemView.findViewById(R.id.et_automatic_reload_view_item_reload_saldo);
        mEtReloadValue = (EditText) itemView.findViewById(R.id.et_automatic_reload_view_item_reload_value);
        mButton = (Button) itemView.findViewById(R.id.btn_automatic_reload_view_item);
        mTvCurrencyReloadSaldo = (TextView) itemView.findViewById(R.id.tv_automatic_reload_view_item_reload_saldo_currency_symbol);
        mTvCurrencyReloadValue = (TextView) itemView.findViewById(R.id.tv_automatic_reload_view_item_reload_value_currency_symbol);
        mEmailContainer = itemView.findViewById(R.id.container_input_form_email_validation_view_item);
        mTilEmail = (TextInputLayout) itemView.findViewById(R.id.til_input_form_email_validation_view_item);
        mTietEmail = (TextInputEditText) itemView.findViewById(R.id.et_input_form_email_validation_view_item);
        mRv = (RecyclerView) itemView.findViewById(R.id.rv_input_form_email_validation_view_item_info);
        mPaymentType = (Spinner) itemView.findViewById(R.id.spinner_automatic_reload_view_item_payment_type);
    }
}
