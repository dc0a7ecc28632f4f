/*
 * Shows a credit top-up form with a payment-type spinner, an amount input, a checkbox for storing
 * payment data and a charge button. The amount input is either a free text field or a spinner of
 * fixed denominations. setGUI builds everything from mTopUpPaymentTypes and mCreditModel. Choosing
 * a payment type writes it to the model and decides which amount input is shown. On click, the
 * amount is parsed, checked against the model's maximum and a one-cent minimum, converted to cents
 * and passed to the ClickListener; mLastAmount remembers it so later binds prefill the field.
 * updatePaymentTypes only swaps the list, and the change appears on the next setGUI or update.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.logger.LoggerService;
import com.selnera.webservice.easywsdl.ArrayOfPaymentType_DTO;
import com.selnera.webservice.easywsdl.PaymentType_DTO;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.filters.DecimalDigitsInputFilter;
import vp.mocca.app.gui.views.viewholder.CreditTopupViewHolder;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.util.AccessabilityUtil;
import vp.mocca.app.util.EnableTextWatcher;
import vp.mocca.app.util.FiservConnection;
import vp.mocca.app.util.PaymentConnection;
import vp.mocca.app.util.StringFormatHelper;

import static com.selnera.core.interfaces.localstorage.TextKeys.ERROR_INVALIDFORMAT;
import static com.selnera.core.interfaces.localstorage.TextKeys.ERROR_PAYMENTTOPUPMAXLOADVALUE;
import static com.selnera.core.interfaces.localstorage.TextKeys.ERROR_PAYMENTTOPUPMINLOADVALUE;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_AMOUNT;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_CREDITBANKCARD;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_ONLINEPAYMENTINFO;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_PAYMENTTYPECASH;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_PAYMENTTYPECHIPCARD;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_PAYMENTTYPEID;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_PAYMENTTYPEVO;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_REMEMBERDATACHECKBOX;
import static com.selnera.core.interfaces.localstorage.TextKeys.PAYMENT_TOPPINGUP;

public class CreditTopupView extends BaseView {

    /**
     * These are the only characters the amount field accepts; setGUI appends the locale's decimal
     * separator to them.
     */
    private static final String INPUT_CHARS = "0123456789";

    private static final int INPUT_FILTER_DIGITS_BEFORE_ZERO = 4;
    private static final int INPUT_FILTER_DIGITS_AFTER_ZERO = 2;

    private CreditTopupViewHolder mViewHolder;
    private CreditModel mCreditModel;
    private final ILocalStorageService mLocalStorageService;

    @Nullable private ClickListener mListener;
    private ArrayOfPaymentType_DTO mTopUpPaymentTypes;
    /**
     * The value -1 means no charge has been started yet; both prefill checks test for a value of
     * at least 0.
     */
    private Double mLastAmount = -1.0;
    private ArrayAdapter<String> mAmountDenominationsAdapter;
    @Nullable private PaymentConnection mPaymentConnection;
    /**
     * The watcher is kept so that the one from a previous bind can be removed before a new one is
     * attached, which stops watchers piling up on the same field.
     */
    private EnableTextWatcher mDefaultTextWatcher;

    public CreditTopupView(CreditModel creditModel, ArrayOfPaymentType_DTO topUpPaymentTypes, @Nullable ClickListener pListener, @Nullable PaymentConnection paymentConnection, Activity parentActivity) {
        super(ViewType.CreditTopupViewType, parentActivity);
        mCreditModel = creditModel;
        mTopUpPaymentTypes = topUpPaymentTypes;
        mListener = pListener;
        mPaymentConnection = paymentConnection;
        mLocalStorageService = ServiceProvider.getInstance().getLocalStorageService();
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (CreditTopupViewHolder) viewHolder;
        if(viewHolder == null) {
            return;
        }

        try {
            mViewHolder.mCurrencySymbol.setText(StringFormatHelper.getCurrencySymbol());

            // The decimal separator comes from the helper's locale, for example a comma for
            // locales that use one. The key listener and the parse on click both rely on it.
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(new Locale(StringFormatHelper.getLocale()));
            char decimalSeparator = symbols.getDecimalSeparator();

            mViewHolder.mAmount.setKeyListener(DigitsKeyListener.getInstance(INPUT_CHARS + decimalSeparator));

            // limits the input to four digits before and two digits after the decimal separator
            DecimalDigitsInputFilter inputFilter = new DecimalDigitsInputFilter(INPUT_FILTER_DIGITS_BEFORE_ZERO, INPUT_FILTER_DIGITS_AFTER_ZERO);

            mViewHolder.mAmount.setFilters(new InputFilter[]{inputFilter});

            mViewHolder.mTilAmount.setHint(StringFormatHelper.markAsRequired(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_AMOUNT.toString())));
            mViewHolder.mCbxAgreeStoringPaymentData.setText(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_REMEMBERDATACHECKBOX.toString()));
            mViewHolder.mCbxAgreeStoringPaymentData.setChecked(mLocalStorageService.getPaymentStoreData());
            mViewHolder.mButton.setText(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_TOPPINGUP.toString()));
            mViewHolder.mPaymentInfo.setText(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_ONLINEPAYMENTINFO.toString()));

            if (mLastAmount >= 0.0) {
                // keep last amount of last successful payment
                if (mLastAmount % 1 == 0) {
                    mViewHolder.mAmount.setText(String.valueOf(mLastAmount.intValue()));
                } else {
                    mViewHolder.mAmount.setText(StringFormatHelper.format(mLastAmount.doubleValue()));
                }
                mViewHolder.mAmount.invalidate();
            }

            // Get Top up Payment type strings from localised text id
            List<String> paymentTypeNames = new ArrayList<>();
            // Builds one label per DTO in the same order, so a spinner position is also an index
            // into mTopUpPaymentTypes; the selection listener and the button rely on this. Short
            // names are compared in lower case, "cho" gets the chip-card text plus " online", and
            // any unknown short name falls back to the DTO's Name.
            for (PaymentType_DTO paymentTypeDto : mTopUpPaymentTypes) {
                if (paymentTypeDto.ShortName.toLowerCase().equals("ba")) {
                    paymentTypeNames.add(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_CREDITBANKCARD.toString()));
                } else if (paymentTypeDto.ShortName.toLowerCase().equals("id")) {
                    paymentTypeNames.add(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_PAYMENTTYPEID.toString()));
                } else if (paymentTypeDto.ShortName.toLowerCase().equals("vo")) {
                    paymentTypeNames.add(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_PAYMENTTYPEVO.toString()));
                } else if (paymentTypeDto.ShortName.toLowerCase().equals("ca")) {
                    paymentTypeNames.add(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_PAYMENTTYPECASH.toString()));
                } else if (paymentTypeDto.ShortName.toLowerCase().equals("ch")) {
                    paymentTypeNames.add(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_PAYMENTTYPECHIPCARD.toString()));
                } else if (paymentTypeDto.ShortName.toLowerCase().equals("cho")) {
                    paymentTypeNames.add(ModelManager.getInstance().getTextModel().getDynamicText(PAYMENT_PAYMENTTYPECHIPCARD.toString()) + " online");
                } else {
                    paymentTypeNames.add(paymentTypeDto.Name);
                }
            }

            // PaymentType list for components
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mActivity, R.layout.spinner_style, R.id.tv_spinner_style, paymentTypeNames);
            mViewHolder.mPaymentType.setAdapter(spinnerArrayAdapter);

            mViewHolder.mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Ignores the selection when the model or list is missing, or when the
                    // position is past the end of the list, which can happen after
                    // updatePaymentTypes installs a shorter list.
                    if (mCreditModel == null || mTopUpPaymentTypes == null || position >= mTopUpPaymentTypes.size()) {
                        return;
                    }
                    PaymentType_DTO paymentType = mTopUpPaymentTypes.get(position);
                    mCreditModel.setLastPaymentType(paymentType);
                    // For vouchers both amount inputs are hidden, because the button then charges
                    // without an amount.
                    if (isVoucherPayment(paymentType)) {
                        setAmountEditTextVisibility(View.GONE);
                        setAmountSpinnerVisibility(View.GONE);
                    } else if (mCreditModel.areTopUpDenominationsAvailable(paymentType)) {
                        setAmountEditTextVisibility(View.GONE);
                        setAmountSpinnerVisibility(View.VISIBLE);
                        setUpSpinnerAmountOptions(paymentType);
                    } else {
                        setAmountEditTextVisibility(View.VISIBLE);
                        setAmountSpinnerVisibility(View.GONE);
                    }

                    // The storage checkbox appears only for the "ba" type and only when the
                    // payment connection is a FiservConnection.
                    if (isShowRememberDataCheckBox(paymentType, mPaymentConnection)) {
                        mViewHolder.mCbxAgreeStoringPaymentData.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.mCbxAgreeStoringPaymentData.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            PaymentType_DTO lastPaymentType = mCreditModel.getLastPaymentType();
            if (lastPaymentType != null) {
                // Reselects the last used type by ID. The loop does not break, so if two types
                // share an ID the later one stays selected. A single available type is preselected
                // only when no last type is known.
                for (int i = 0; i < mTopUpPaymentTypes.size(); i++) {
                    if (lastPaymentType.ID.equals(mTopUpPaymentTypes.get(i).ID)) {
                        mViewHolder.mPaymentType.setSelection(i);
                    }
                }
            } else if (mTopUpPaymentTypes != null && mTopUpPaymentTypes.size() == 1) {
                mViewHolder.mPaymentType.setSelection(0);
            }

            mViewHolder.mAmount.setEnabled(true);

            // ArrayAdapter uses the position as the item ID, so the selected ID serves as an index
            // into mTopUpPaymentTypes. This fills the denomination spinner for the type that is
            // initially selected.
            int position = (int) mViewHolder.mPaymentType.getSelectedItemId();
            setUpSpinnerAmountOptions(mTopUpPaymentTypes.get(position));

            mViewHolder.mCbxAgreeStoringPaymentData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // update accessibility state of the checkbox
                    AccessabilityUtil.updateCheckboxAccessibility(mViewHolder.mCbxAgreeStoringPaymentData);

                    // Unchecking does not clear the stored flag here; it only notifies the
                    // listener. Checking writes true to local storage directly.
                    if (!isChecked) {
                        if (mListener != null) {
                            mListener.onPaymentStorageRevoked();
                        }
                    } else {
                        ServiceProvider.getInstance().getLocalStorageService().setPaymentStoreData(true);
                    }
                }
            });

            mViewHolder.mButton.setVisibility(View.VISIBLE);
            mViewHolder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Maps the spinner position back to the DTO in the same way as the
                        // selection listener does.
                        int position = (int) mViewHolder.mPaymentType.getSelectedItemId();
                        if (mTopUpPaymentTypes == null || position >= mTopUpPaymentTypes.size()) {
                            return;
                        }
                        PaymentType_DTO paymentType = mTopUpPaymentTypes.get(position);
                        if (isVoucherPayment(paymentType)) {
                            // Vouchers skip all amount handling and pass -1 cents, with storing of
                            // payment data set to true.
                            mListener.onChargeClicked(CreditTopupView.this, paymentType, -1, true);
                        } else {
                            String paymentValueString = "";
                            if (mCreditModel.areTopUpDenominationsAvailable(paymentType)) {
                                // The denomination spinner's position indexes the same list that
                                // setUpSpinnerAmountOptions turned into labels.
                                int amountPosition = (int) mViewHolder.mAmountDenominations.getSelectedItemId();
                                Integer paymentValue = mCreditModel.getTopUpDenominationsForPaymentType(paymentType).get(amountPosition);
                                paymentValueString = String.valueOf(paymentValue);
                            } else {
                                paymentValueString = mViewHolder.mAmount.getText().toString();
                            }

                            // empty string error
                            if (paymentValueString.isEmpty() && !mCreditModel.areTopUpDenominationsAvailable(paymentType)) {
                                // show user that it's the wrong format
                                mViewHolder.mTilAmount.requestFocus();
                                mViewHolder.mTilAmount.setError(ModelManager.getInstance().getTextModel().getDynamicText(ERROR_INVALIDFORMAT.toString()));
                            } else {
                                double amount = 0.;
                                try {
                                    // The locale separator is swapped for a dot before parsing.
                                    // For example, "12,5" becomes "12.5", which parses to 12.5.
                                    // Text that still fails to parse throws and ends in the catch
                                    // below.
                                    amount = Double.parseDouble(paymentValueString.replace(String.valueOf(decimalSeparator), "."));
                                    double maxToppingAmount = mCreditModel.getMaximumTopupValueInEuro(paymentType); // in EUR

                                    // error: enter amount > max amount
                                    if (amount > maxToppingAmount) {
                                        DialogController.getInstance().showInfoDialog(ModelManager.getInstance().getTextModel().getDynamicText(ERROR_PAYMENTTOPUPMAXLOADVALUE.toString()), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        }, mActivity);
                                    } else if (amount < 0.01) {
                                        // error: enter amount < min amount
                                        String minError = ModelManager.getInstance().getTextModel().getDynamicText(ERROR_PAYMENTTOPUPMINLOADVALUE.toString());
                                        // Fills the min-value error text with "0" before showing
                                        // it. Any amount under one cent, including 0, takes this
                                        // branch.
                                        minError = StringFormatHelper.format(String.valueOf(0), minError);
                                        DialogController.getInstance().showInfoDialog(minError, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        }, mActivity);
                                    } else {
                                        // start payment
                                        int amountInCents = (int) Math.round(amount * 100);
                                        forceHideKeyboard();
                                        
                                        // Only a charge that passed both checks is remembered. The
                                        // Math.round above matters: 0.29 * 100 evaluates to
                                        // 28.999999999999996, which rounds to 29 cents, whereas a
                                        // plain cast would give 28.
                                        mLastAmount = amount;
                                        mCreditModel.setLastPaymentType(paymentType);
                                        // valid amount entered
                                        mListener.onChargeClicked(CreditTopupView.this, paymentType, amountInCents, mViewHolder.mCbxAgreeStoringPaymentData.isChecked());
                                    }

                                } catch (Exception e) {
                                    // A parse failure, or any exception from the checks or the
                                    // listener call, is logged at debug level and shown to the
                                    // user as an invalid-format error on the amount field.
                                    LoggerService.getInstance().logDebug("error in credit top up view");
                                    // show user that it's the wrong format
                                    mViewHolder.mTilAmount.requestFocus();
                                    mViewHolder.mTilAmount.setError(ModelManager.getInstance().getTextModel().getDynamicText(ERROR_INVALIDFORMAT.toString()));
                                }
                            }
                        }
                    }
                }
            });
            // validate on start
            if (mDefaultTextWatcher != null) {
                mViewHolder.mAmount.removeTextChangedListener(mDefaultTextWatcher);
            }
            // Creates a watcher over the amount and payment-type input layouts that controls
            // whether the button is enabled. Calling checkInput right away applies that state
            // before the user types anything.
            mDefaultTextWatcher = new EnableTextWatcher(mViewHolder.mButton, new ArrayList<TextInputLayout>(Arrays.asList(mViewHolder.mTilAmount, mViewHolder.mTilPaymentType)));
            mDefaultTextWatcher.checkInput();

            mViewHolder.mAmount.addTextChangedListener(mDefaultTextWatcher);

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in credit top up view", e.getMessage());
        }
    }

    /**
     * Builds labels of the form "<value> <currency symbol>". An existing adapter is cleared and
     * refilled rather than replaced, and it is set on the spinner again in both cases.
     */
    private void setUpSpinnerAmountOptions(PaymentType_DTO paymentType) {
        List<Integer> topUpDenominations = mCreditModel.getTopUpDenominationsForPaymentType(paymentType);

        List<String> topUpDenominationStrings = new ArrayList<>();
        for (int i : topUpDenominations) {
            topUpDenominationStrings.add(i + " " + StringFormatHelper.getCurrencySymbol());
        }

        if (mAmountDenominationsAdapter == null) {
            mAmountDenominationsAdapter = new ArrayAdapter<String>(mActivity, R.layout.spinner_style, R.id.tv_spinner_style, topUpDenominationStrings);
        } else {
            // refill the existing spinner adapter with the denominations
            mAmountDenominationsAdapter.clear();
            mAmountDenominationsAdapter.addAll(topUpDenominationStrings);
            mAmountDenominationsAdapter.notifyDataSetChanged();
        }
        mViewHolder.mAmountDenominations.setAdapter(mAmountDenominationsAdapter);

        // keep last amount of last successful payment
        if(mLastAmount >= 0.0) {
            for (int i = 0; i < topUpDenominations.size(); i++) {
                // Preselects the denomination equal to the integer part of the last charged
                // amount. For example, a last amount of 20.0 selects the entry with value 20.
                if(mLastAmount.intValue() == topUpDenominations.get(i).intValue()) {
                    mViewHolder.mAmountDenominations.setSelection(i);
                }
            }
        }
    }

    /**
     * Hiding the field detaches the watcher and enables the button, since no typed amount is
     * needed in that case. Showing it removes the watcher before adding it again, so it is never
     * attached twice, and then rechecks the input.
     */
    private void setAmountEditTextVisibility(int visibility) {
        mViewHolder.mContainerAmount.setVisibility(visibility);
        if (visibility == View.GONE) {
            mViewHolder.mAmount.removeTextChangedListener(mDefaultTextWatcher);
            mViewHolder.mButton.setEnabled(true);
        } else if (visibility == View.VISIBLE && mDefaultTextWatcher != null) {
            mViewHolder.mAmount.removeTextChangedListener(mDefaultTextWatcher);
            mViewHolder.mAmount.addTextChangedListener(mDefaultTextWatcher);
            mDefaultTextWatcher.checkInput();
        }
    }

    private void setAmountSpinnerVisibility(int visibility) {
        mViewHolder.mAmountDenominations.setVisibility(visibility);
    }

    private boolean isVoucherPayment(PaymentType_DTO paymentType) {
        return paymentType.ShortName.equalsIgnoreCase("vo");
    }

    private boolean isShowRememberDataCheckBox(PaymentType_DTO paymentType, @Nullable PaymentConnection paymentConnection) {
        // The order of the equals call keeps a null ShortName from throwing, and instanceof is
        // false for a null connection.
        return "ba".equalsIgnoreCase(paymentType.ShortName) && paymentConnection instanceof FiservConnection;
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }

    private void forceHideKeyboard() {
        if (mActivity != null) {
            // Hides the soft keyboard using the window token of the activity's decor view.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides the keyboard if it is open and leaves it closed otherwise.
                imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }


    /**
     * Only replaces the list; the spinner keeps its old labels until setGUI runs again.
     */
    public void updatePaymentTypes(ArrayOfPaymentType_DTO paymentTypes) {
        mTopUpPaymentTypes = paymentTypes;
    }


    /**
     * For voucher payments, amountCents is -1. For other payments it is the validated amount
     * rounded to whole cents.
     */
    public interface ClickListener {
        void onChargeClicked(Object creditTopupView, PaymentType_DTO paymentType, int amountCents, boolean agreeStoringPaymentData);
        void onPaymentStorageRevoked();
    }
}
