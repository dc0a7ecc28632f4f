/*
 * Binds a card for automatic top-up settings inside a RecyclerView. It fills a spinner with the
 * offered payment types, fills the amount and email fields, and then takes one of two paths. If
 * the selected card already has automatic recharge, it shows those settings read-only behind a
 * deactivate button. Otherwise it validates the entered amounts in cents and reports activation
 * through ClickListener. setGUI is the entry point and stores the holder that every other method
 * reads, so those methods need setGUI to have run with a non-null holder first. The mLast fields
 * carry accepted input across redraws triggered by update.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfPaymentType_DTO;
import com.selnera.webservice.easywsdl.CardInformation_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.PaymentType_DTO;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.filters.DecimalDigitsInputFilter;
import vp.mocca.app.gui.filters.InputValidationHelper;
import vp.mocca.app.gui.views.viewholder.AutomaticReloadViewHolder;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.EnableTextWatcher;
import vp.mocca.app.util.PaymentConnection;
import vp.mocca.app.util.StringFormatHelper;

public class AutomaticReloadView extends BaseView {

    /**
     * Callbacks to the owner of this view. The activate callback receives both amounts already
     * converted to whole cents, together with the payment type last picked in the spinner.
     */
    public interface ClickListener {
        void onAutomaticReloadActivateClick(Object source, int saldo, int reloadValue, PaymentType_DTO paymentType);

        void onAutomaticReloadDeactivateClicked(Object source);

        void onAutomaticReloadEmailChanged(Object source, String email);
    }

    /**
     * Both limits are handed to DecimalDigitsInputFilter for the two amount fields. INPUT_CHARS
     * plus the locale separator form the only keys the fields accept.
     */
    private static final int INPUT_FILTER_DIGITS_BEFORE_ZERO = 4;
    private static final int INPUT_FILTER_DIGITS_AFTER_ZERO = 2;
    private static final String INPUT_CHARS = "0123456789";
    /**
     * Spinner positions index straight into this list, so its order must match the labels built in
     * setGUI.
     */
    private ArrayOfPaymentType_DTO mTopUpPaymentTypes;
    private PaymentType_DTO mPaymentType;
    final TextModel textModel = ModelManager.getInstance().getTextModel();
    /**
     * The decimal separator for the app's locale. checkAndActivateReload replaces it with '.'
     * before parsing, because Double.parseDouble only accepts a dot.
     */
    final char separator = DecimalFormatSymbols.getInstance(new Locale(StringFormatHelper.getLocale()))
            .getDecimalSeparator();

    /**
     * A value of -1 means nothing is remembered yet. setGUI refills a field only when the stored
     * value is 0 or more, and checkAndActivateReload sets these after a successful validation.
     */
    private Double mLastReloadSaldo = Double.valueOf(-1);
    private Double mLastReloadValue = Double.valueOf(-1);
    private String mLastEmail = "";

    private PersonalDataModel mPersonalDataModel;

    private ApplicationSettingModel mApplicationSettingsModel;
    private PaymentConnection mPaymentConnection;
    private final String mInfoText;
    private ClickListener mListener;

    private AutomaticReloadViewHolder mViewHolder;

    private EnableTextWatcher mTextWatcher;

    private static final String IDPAY_TRANSACTION = "idpay";

    public AutomaticReloadView(ApplicationSettingModel applicationSettingModel,
                               PersonalDataModel personalDataModel,
                               ArrayOfPaymentType_DTO topUpPaymentTypes,
                               PaymentConnection paymentConnection,
                               String sInfoText,
                               ClickListener clickListener,
                               Activity activity) {
        super(ViewType.AutomaticReloadViewType, activity);
        mPersonalDataModel = personalDataModel;
        mApplicationSettingsModel = applicationSettingModel;
        mPaymentConnection = paymentConnection;
        mInfoText = sInfoText;
        mListener = clickListener;
        mTopUpPaymentTypes = topUpPaymentTypes;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder holder) {
        // The holder is kept so that later calls to update, checkAndActivateReload and
        // forceHideKeyboard can reach the same widgets.
        mViewHolder = (AutomaticReloadViewHolder) holder;

        if (mViewHolder == null) {
            return;
        }

        // Any exception in the binding below is only logged, so the card can end up partly set up.
        try {
            PaymentType_DTO p;
            List<String> simplePaymentTypes = new ArrayList<>();

            String item;
            // Exactly one label is added per payment type and in the same order, which keeps
            // spinner position i tied to mTopUpPaymentTypes.get(i). Known short names get
            // localized text; "cho" reuses the chip-card text with " online" appended. Any other
            // short name falls back to the DTO's Name.
            for (Object anArrOfPType : mTopUpPaymentTypes) {
                p = (PaymentType_DTO) anArrOfPType;

                if (p.ShortName.equalsIgnoreCase("ba")) {
                    item = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_CREDITBANKCARD.toString());
                    simplePaymentTypes.add(item);

                } else if (p.ShortName.equalsIgnoreCase("id")) {
                    item = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_PAYMENTTYPEID.toString());
                    simplePaymentTypes.add(item);

                } else if (p.ShortName.equalsIgnoreCase("vo")) {
                    item = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_PAYMENTTYPEVO.toString());
                    simplePaymentTypes.add(item);

                } else if (p.ShortName.equalsIgnoreCase("ca")) {
                    item = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_PAYMENTTYPECASH.toString());
                    simplePaymentTypes.add(item);

                } else if (p.ShortName.equalsIgnoreCase("ch")) {
                    item = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_PAYMENTTYPECHIPCARD.toString());
                    simplePaymentTypes.add(item);

                } else if (p.ShortName.equalsIgnoreCase("cho")) {
                    item = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_PAYMENTTYPECHIPCARD.toString()) + " online";
                    simplePaymentTypes.add(item);

                } else {
                    simplePaymentTypes.add(p.Name);
                }
            }

            // Create an ArrayAdapter using the payment type names and the spinner style layout
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                    mActivity,
                    R.layout.spinner_style,
                    R.id.tv_spinner_style,
                    simplePaymentTypes
            );

            // Apply the adapter to the spinner
            mViewHolder.mPaymentType.setAdapter(spinnerAdapter);
            // Records the DTO behind the chosen label. The bounds check guards against a position
            // beyond the list, for example after updatePaymentTypes replaced it with a shorter
            // one.
            mViewHolder.mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int pos, long i) {
                    if (mTopUpPaymentTypes != null && pos < mTopUpPaymentTypes.size()) {
                        mPaymentType = mTopUpPaymentTypes.get(pos);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapter) {

                }
            });

            if (mInfoText != null && !mInfoText.isEmpty()) {
                mViewHolder.mTvInfoText.setText(mInfoText);
            }

            // These flags pick the branch further down: an enabled recharge leads to the read-only
            // deactivate layout, and the settings flag decides whether the email row is shown at
            // all.
            final CardInformation_DTO selectedCard = mPersonalDataModel.getSelectedCard();
            final boolean isAutomaticReloadEnabled = mPersonalDataModel.isAutomaticReloadEnabled(selectedCard);
            final boolean isMailAddressNeeded = mApplicationSettingsModel.isMailAddressInAutomaticRechargeToBeShown();
            final TextModel textModel = ModelManager.getInstance().getTextModel();

            mViewHolder.mTvCurrencyReloadSaldo.setText(StringFormatHelper.getCurrencySymbol());
            mViewHolder.mTvCurrencyReloadValue.setText(StringFormatHelper.getCurrencySymbol());

            final char separator = DecimalFormatSymbols.getInstance(new Locale(StringFormatHelper.getLocale()))
                    .getDecimalSeparator();

            // Restricts both amount fields to digits and the locale separator, and limits their
            // length and decimals through the filter. For example, with ',' as separator the
            // accepted keys are 0–9 and ','.
            mViewHolder.mEtReloadSaldo.setKeyListener(DigitsKeyListener.getInstance(INPUT_CHARS + separator));
            mViewHolder.mEtReloadValue.setKeyListener(DigitsKeyListener.getInstance(INPUT_CHARS + separator));
            mViewHolder.mEtReloadSaldo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(INPUT_FILTER_DIGITS_BEFORE_ZERO, INPUT_FILTER_DIGITS_AFTER_ZERO)});
            mViewHolder.mEtReloadValue.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(INPUT_FILTER_DIGITS_BEFORE_ZERO, INPUT_FILTER_DIGITS_AFTER_ZERO)});

            mViewHolder.mTilReloadSaldo.setHint(StringFormatHelper.markAsRequired(textModel.getDynamicText(TextKeys.PAYMENT_MINIMUMSALDO.toString())));
            mViewHolder.mTilReloadValue.setHint(StringFormatHelper.markAsRequired(textModel.getDynamicText(TextKeys.PAYMENT_RELOADVALUE.toString())));

            mViewHolder.mButton.setText(textModel.getDynamicText(TextKeys.SETTINGS_ACTIVATE.toString()));

            // Restores the last accepted amounts after a redraw. Whole numbers are written without
            // decimals: 12.0 gives "12" because 12.0 % 1 == 0. A value such as 12.5 goes through
            // StringFormatHelper.format instead.
            if (mLastReloadSaldo >= 0) {
                if ((mLastReloadSaldo % 1) == 0) {
                    mViewHolder.mEtReloadSaldo.setText(String.valueOf(mLastReloadSaldo.intValue()));
                } else {
                    mViewHolder.mEtReloadSaldo.setText(StringFormatHelper.format(mLastReloadSaldo));
                }
                mViewHolder.mEtReloadSaldo.invalidate();
            }
            if (mLastReloadValue >= 0) {
                if ((mLastReloadValue % 1) == 0) {
                    mViewHolder.mEtReloadValue.setText(String.valueOf(mLastReloadValue.intValue()));
                } else {
                    mViewHolder.mEtReloadValue.setText(StringFormatHelper.format(mLastReloadValue));
                }
                mViewHolder.mEtReloadValue.invalidate();
            }

            // All inputs are enabled and the button is shown by default. The enabled-recharge
            // branch below disables them again, so the order of these steps matters on a recycled
            // holder.
            mViewHolder.mEtReloadValue.setEnabled(true);
            mViewHolder.mEtReloadSaldo.setEnabled(true);
            mViewHolder.mTietEmail.setEnabled(true);
            mViewHolder.mPaymentType.setEnabled(true);

            mViewHolder.mButton.setVisibility(View.VISIBLE);

            // A remembered email is written first, but a non-empty email from the person's address
            // data then replaces both the field and mLastEmail. Without stored address data the
            // field is cleared.
            if (isMailAddressNeeded) {
                mViewHolder.mTilEmail.setHint(textModel.getDynamicText(TextKeys.GENERAL_EMAIL.toString()));
                if (mLastEmail != null && !mLastEmail.isEmpty()) {
                    mViewHolder.mTietEmail.setText(mLastEmail);
                    mViewHolder.mTietEmail.invalidate();
                }

                if (mPersonalDataModel.getPersonInformation().AddressDto.Person_Email != null && !mPersonalDataModel.getPersonInformation().AddressDto.Person_Email.isEmpty()) {
                    mLastEmail = mPersonalDataModel.getPersonInformation().AddressDto.Person_Email;
                    mViewHolder.mTietEmail.setText(mLastEmail);
                } else {
                    mViewHolder.mTietEmail.setText("");
                }
            } else {
                mViewHolder.mEmailContainer.setVisibility(View.GONE);
            }

            // The recharge is already on, so the button only calls the deactivate callback and all
            // inputs become read-only.
            if (isAutomaticReloadEnabled) {
                mViewHolder.mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAutomaticReloadDeactivateClicked(this);
                        }
                    }
                });

                mViewHolder.mEtReloadValue.setEnabled(false);
                mViewHolder.mEtReloadSaldo.setEnabled(false);
                mViewHolder.mTietEmail.setEnabled(false);
                mViewHolder.mPaymentType.setEnabled(false);

                // Stored amounts are in cents and are shown in currency units. For example,
                // ReloadValueInCent 2000 is shown as the formatted value of 20.0.
                mViewHolder.mEtReloadValue.setText(StringFormatHelper.format((double) selectedCard.CardAutomaticRecharge.ReloadValueInCent / 100));
                mViewHolder.mEtReloadSaldo.setText(StringFormatHelper.format((double) selectedCard.CardAutomaticRecharge.MinimumSaldoInCent / 100));

                // Picks the spinner entry that matches how the recharge was set up. An initial
                // transaction id equal to "idpay", ignoring case, selects "id". GOOGLEPAY selects
                // "googlepay", and anything else selects "ba".
                if (IDPAY_TRANSACTION.equalsIgnoreCase(selectedCard.CardAutomaticRecharge.InitialTransactionId)) {
                    // IDPay
                    selectPaymentType("id");

                } else if (selectedCard.CardAutomaticRecharge.PaymentType == Enums.PaymentType_CS.GOOGLEPAY) {
                    // GooglePay
                    selectPaymentType("googlepay");
                } else {
                    // BankCard
                    selectPaymentType("ba");
                }
                mViewHolder.mButton.setText(textModel.getDynamicText(TextKeys.SETTINGS_DEACTIVATE.toString()));
                mViewHolder.mTietEmail.setText(mPersonalDataModel.getPersonInformation().AddressDto.Person_Email);

            } else {
                // Checks run in order and stop at the first failure: first an empty saldo, then an
                // empty reload value. When the email row is shown, an email that is non-empty and
                // invalid is flagged, while a valid or empty email goes to the email-changed
                // callback instead of activation. Without the email row, the range checks and
                // activation run directly.
                mViewHolder.mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {

                            String strSaldo = mViewHolder.mEtReloadSaldo.getText().toString();
                            String strReloadValue = mViewHolder.mEtReloadValue.getText().toString();
                            String strEmail = mViewHolder.mTietEmail.getText().toString();

                            if (strSaldo.isEmpty()) {
                                mViewHolder.mTilReloadSaldo.requestFocus();
                                mViewHolder.mTilReloadSaldo.setError(textModel.getDynamicText(TextKeys.ERROR_INVALIDFORMAT.toString()));
                            } else if (strReloadValue.isEmpty()) {
                                mViewHolder.mTilReloadValue.requestFocus();
                                mViewHolder.mTilReloadValue.setError(textModel.getDynamicText(TextKeys.ERROR_INVALIDFORMAT.toString()));
                            } else if (isMailAddressNeeded) {
                                if (!InputValidationHelper.isValidEmail(strEmail) && !strEmail.isEmpty()) {
                                    mViewHolder.mTilEmail.requestFocus();
                                    mViewHolder.mTilEmail.setError(textModel.getDynamicText(TextKeys.ERROR_ERR_INVALID_EMAIL.toString()));
                                } else {
                                    mListener.onAutomaticReloadEmailChanged(this, strEmail);
                                }
                            } else {
                                checkAndActivateReload();
                            }
                        }
                    }
                });

                // checkInput runs once so that the button's state matches the text already in the
                // fields before the user types anything.
                EnableTextWatcher textWatcher = new EnableTextWatcher(mViewHolder.mButton, new ArrayList<>(Arrays.asList(mViewHolder.mTilReloadSaldo, mViewHolder.mTilReloadValue)));
                textWatcher.checkInput();

                // setGUI runs again on every model update. Removing the previous watcher keeps the
                // same fields from collecting one watcher per redraw.
                if (mTextWatcher != null) {
                    mViewHolder.mEtReloadSaldo.removeTextChangedListener(mTextWatcher);
                    mViewHolder.mEtReloadValue.removeTextChangedListener(mTextWatcher);
                }
                mTextWatcher = textWatcher;

                mViewHolder.mEtReloadSaldo.addTextChangedListener(textWatcher);
                mViewHolder.mEtReloadValue.addTextChangedListener(textWatcher);
            }

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in automatic reload view", e.getMessage());
        }
    }

    /**
     * Looks for the first payment type whose short name matches, ignoring case, and selects that
     * spinner position with animation. If no name matches, the selection is left unchanged.
     */
    private void selectPaymentType(String typeToSelect) {
        int positionToSelect = -1;
        for (int i = 0; i < mTopUpPaymentTypes.size() && positionToSelect < 0; ++i) {
            if (mTopUpPaymentTypes.get(i).ShortName.equalsIgnoreCase(typeToSelect)) {
                positionToSelect = i;
            }
        }
        if (positionToSelect > 0) {
            mViewHolder.mPaymentType.setSelection(positionToSelect, true);
        }
    }

    /**
     * Parses both fields, converts them to cents and checks them against the configured ranges.
     * Only if both pass does it remember the input and call the activate callback.
     */
    public void checkAndActivateReload() {
        String strSaldo = mViewHolder.mEtReloadSaldo.getText().toString();
        String strReloadValue = mViewHolder.mEtReloadValue.getText().toString();
        String strEmail = mViewHolder.mTietEmail.getText().toString();

        Double dSaldo = 0.0;
        Double dReloadValue = 0.0;

        try {
            // Input like "12,50" with ',' as separator becomes "12.50", which parses to 12.5.
            // Empty or separator-only text throws here and ends up in the catch below.
            dSaldo = Double.parseDouble(strSaldo.replace(String.valueOf(separator), "."));
            dReloadValue = Double.parseDouble(strReloadValue.replace(String.valueOf(separator), "."));

            // Rounding before the int cast stops floating-point error from losing a cent. For
            // example, 0.29 * 100 evaluates to 28.999999999999996, which rounds to 29 rather than
            // truncating to 28.
            int saldoInCent = (int) Math.round(dSaldo * 100);
            int reloadValueInCent = (int) Math.round(dReloadValue * 100);
            // The connection's minimum load value is parsed as an integer. A non-numeric value
            // throws and is reported like a format error on the saldo field.
            int minimumLoadValue = Integer.valueOf(mPaymentConnection.getMinimumLoadValueInCent());

            // The saldo range is checked first. The reload-value range also depends on the
            // connection's minimum load value, and only one error is shown per click.
            if (!mApplicationSettingsModel.isWirecardReloadSaldoInRange(saldoInCent)) {
                showErrorMessage(mApplicationSettingsModel.getWirecardReloadSaldoRangeInCent(), textModel, mViewHolder.mTilReloadSaldo);
            } else if (!mApplicationSettingsModel.isWirecardReloadValueInRange(reloadValueInCent, minimumLoadValue)) {
                showErrorMessage(mApplicationSettingsModel.getWirecardReloadValueRangeInCent(minimumLoadValue), textModel, mViewHolder.mTilReloadValue);
            } else {
                forceHideKeyboard();
                // The accepted values are stored so that a later setGUI, for example after the
                // model changes, refills the fields with them.
                mLastReloadSaldo = dSaldo;
                mLastReloadValue = dReloadValue;
                mLastEmail = strEmail;

                mListener.onAutomaticReloadActivateClick(this, saldoInCent, reloadValueInCent, mPaymentType);
            }
        } catch (Exception e) {
            // Any parse or conversion failure is logged and shown as an invalid-format error on
            // the saldo field, whichever field caused it.
            ServiceProvider.getInstance().getLoggerService().logError("error in automatic reload view", e.toString());
            mViewHolder.mTilReloadSaldo.requestFocus();
            mViewHolder.mTilReloadSaldo.setError(textModel.getDynamicText(TextKeys.ERROR_INVALIDFORMAT.toString()));
        }
    }

    /**
     * The range pair is in cents and gets converted to currency text. For example, (500, 10000)
     * becomes the formatted values of 5.0 and 100.0, which are placed into the not-in-range
     * template. If building the message fails, the generic invalid-input text is used.
     */
    private void showErrorMessage(Pair<Integer, Integer> range, TextModel textModel, TextInputLayout inputLayout) {
        String msg;
        try {
            final String template = textModel.getDynamicText(TextKeys.ERROR_NOTINRANGE.toString());

            final double dMin = (double) range.first / 100;
            final double dMax = (double) range.second / 100;
            final String strMin = StringFormatHelper.formatWithCurrency(dMin);
            final String strMax = StringFormatHelper.formatWithCurrency(dMax);

            msg = StringFormatHelper.format(strMin, strMax, template);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error getting error message", e.getMessage());
            msg = textModel.getDynamicText(TextKeys.ERROR_INVALIDINPUT.toString());
        }

        // Focus moves to the field that failed so the user sees the error.
        inputLayout.requestFocus();
        inputLayout.setError(msg);
    }

    /*                  Event handling for model                */

    /**
     * This is the method which is called from the observed model as soon as it
     * has changed.
     */
    @Override
    public void update(Observable o, Object arg) {
        //On update apply new data.
        setGUI(mViewHolder);
    }

    //Updates the list of supported payment types in case they have changed
    public void updatePaymentTypes(ArrayOfPaymentType_DTO topUpPaymentTypes) {
        // Only the list is replaced; the spinner labels are rebuilt on the next setGUI. The
        // spinner listener already indexes into the new list.
        mTopUpPaymentTypes = topUpPaymentTypes;
    }

    /**
     * Returns whatever the spinner listener last stored, which is null until a selection callback
     * has run.
     */
    public PaymentType_DTO getPaymentType() {
        return mPaymentType;
    }

    /**
     * Closes the soft keyboard using the button's window token; it is called just before the
     * activate callback. The holder must already be set by setGUI.
     */
    private void forceHideKeyboard() {
        if (mActivity != null) {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(mViewHolder.mButton.getWindowToken(), 0);
            }
        }
    }
}
