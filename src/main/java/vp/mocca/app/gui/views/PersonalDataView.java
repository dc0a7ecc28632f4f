/*
 * Binds one list item that collects optional health data (gender, height, weight, birthday)
 * together with a consent checkbox, and reports the user's choices to a ClickListener. setGUI
 * takes the view holder, wires all listeners and fills the fields from the given
 * PersonInformation_DTO, TextModel texts and required-field settings. The shared Calendar
 * mCalendar holds the chosen birthday: it is written by the date picker and by prefilling, and
 * read by validation and by the continue button. Pressing continue runs checkValidation, then
 * packs the trimmed inputs into an InputFormResult and passes it to onPersonalDataUpdate.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.logger.LoggerService;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.filters.InputValidationHelper;
import vp.mocca.app.gui.views.viewholder.PersonalDataViewHolder;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.AccessabilityUtil;
import vp.mocca.app.util.StringFormatHelper;
import vp.mocca.app.util.inputform.InputFormResult;

public class PersonalDataView extends BaseView {
    /**
     * Source of the prefilled values, read only in setGUI.
     */
    private final PersonInformation_DTO mPersonInformation;
    private final TextModel mTextModel;
    private final ClickListener mClickListener;
    private final TermsModel mTermsModel;
    private final ApplicationSettingModel mApplicationSettingModel;
    /**
     * Index 0 is the male text and index 1 the female text; the gender dialog, the prefill and the
     * M/W mapping on continue all depend on this order.
     */
    private final String[] mGenderStrings;
    /**
     * Starts at the current time and later holds the picked or prefilled birthday; the age check
     * and the birthday sent on continue both read it rather than parsing the text field.
     */
    private final Calendar mCalendar;
    private PersonalDataViewHolder mViewHolder;

    /**
     * Receives the picked date, stores it in mCalendar and shows it formatted; monthOfYear is
     * zero-based, which matches Calendar.MONTH directly.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mViewHolder.mEtBirthday.setText(StringFormatHelper.formatDate(mCalendar.getTime()));
        }
    };

    /**
     * Only stores references and builds the gender texts and the Calendar; nothing touches the UI
     * until setGUI receives a holder.
     */
    public PersonalDataView(PersonInformation_DTO personInformation, ApplicationSettingModel applicationSettingModel, TextModel textModel, TermsModel termsModel, Activity activity, ClickListener clickListener) {
        super(ViewType.PersonalDataViewType, activity);
        mTermsModel = termsModel;
        mPersonInformation = personInformation;
        mApplicationSettingModel = applicationSettingModel;
        mTextModel = textModel;
        mClickListener = clickListener;
        // Both texts are fetched once here, so the dialog and the comparison on continue always
        // use the same strings.
        mGenderStrings = new String[]{textModel.getDynamicText(TextKeys.PERSONALDATA_GENDER_MALE.toString()), textModel.getDynamicText(TextKeys.PERSONALDATA_GENDER_FEMALE.toString())};
        mCalendar = Calendar.getInstance();
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder itemHolder) {
        // The holder is kept in a field because the listeners, validation and update all read it
        // after this method returns.
        mViewHolder = (PersonalDataViewHolder) itemHolder;
        // A null holder, for example when update runs before any binding, leaves the item
        // untouched.
        if (mViewHolder == null) return;

        // Any exception below is only logged, so the item may stay partly wired and partly filled.
        try {
            mViewHolder.mIvBirthdayClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewHolder.mEtBirthday.setText("");
                }
            });

            mViewHolder.mIvGenderClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewHolder.mEtGender.setText("");
                }
            });

            mViewHolder.mCbxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Continue is usable only while consent is checked, and ticking the box also
                    // clears an earlier consent error.
                    mViewHolder.mBtnContinue.setEnabled(isChecked);
                    AccessabilityUtil.updateCheckboxAccessibility(mViewHolder.mCbxAgree);
                    mViewHolder.mTilAgree.setError(null);

                    mClickListener.onTermsAccepted(isChecked);
                }
            });
            // personaldata skip
            mViewHolder.mBtnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onPersonalDataSkip();
                }
            });

            // clicklisteners
            boolean isCheckedToEnableContinueButton = mTermsModel.hasPersonalDataTermAccepted();
            // Sets the first state from the stored terms acceptance, before the checkbox listener
            // has had a chance to run.
            mViewHolder.mBtnContinue.setEnabled(isCheckedToEnableContinueButton);

            mViewHolder.mBtnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is reported when any check fails; checkValidation has already shown
                    // the errors.
                    if (checkValidation()) {
                        InputFormResult result = new InputFormResult();
                        try {
                            result.weight = mViewHolder.mEtWeight.getText().toString().trim();
                        } catch (Exception ex) {
                            LoggerService.getInstance().logDebug("error parsing weight");
                        }
                        try {
                            result.size = mViewHolder.mEtSize.getText().toString().trim();
                        } catch (Exception ex) {
                            LoggerService.getInstance().logDebug("error parsing size");
                        }
                        try {
                            String birthdayEditText = mViewHolder.mEtBirthday.getText().toString().trim();
                            if (!birthdayEditText.equals("")) {
                                // The value comes from mCalendar's Date.toString, not from the
                                // formatted text shown in the field; an empty field always yields
                                // "".
                                result.birthday = mCalendar.getTime().toString();
                            } else {
                                result.birthday = "";
                            }
                        } catch (Exception ex) {
                            LoggerService.getInstance().logDebug("error parsing birthday");
                        }
                        // Maps the shown text back to a code: the male text gives "M", the female
                        // text "W", and anything else, including an empty field, gives "".
                        if (mViewHolder.mEtGender.getText().toString().trim().equals(mGenderStrings[0])) {
                            result.genderShortName = "M";
                        } else if (mViewHolder.mEtGender.getText().toString().trim().equals(mGenderStrings[1])) {
                            result.genderShortName = "W";
                        } else {
                            result.genderShortName = "";
                        }
                        mClickListener.onPersonalDataUpdate(result);
                    }
                }
            });

            mViewHolder.mEtBirthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

            mViewHolder.mEtBirthday.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Opens the picker only on finger lift, and returning true consumes the whole
                    // touch sequence.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDatePicker();
                    }
                    return true;
                }
            });

            // input form validators
            mViewHolder.mEtBirthday.setInputType(InputType.TYPE_NULL);

            // clicklisteners for genderr
            mViewHolder.mEtGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGenderDialog();
                }
            });

            mViewHolder.mEtGender.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showGenderDialog();
                    }
                    return true;
                }
            });

            // input form validators
            mViewHolder.mEtGender.setInputType(InputType.TYPE_NULL);
            // Any non-empty code other than "M" (case-insensitive) shows the female text.
            if (mPersonInformation.GenderShortName != null && !mPersonInformation.GenderShortName.trim().isEmpty()) {
                if (mPersonInformation.GenderShortName.equalsIgnoreCase("M")) {
                    mViewHolder.mEtGender.setText(mGenderStrings[0]);
                } else {
                    mViewHolder.mEtGender.setText(mGenderStrings[1]);
                }
            }
            if (mPersonInformation.Size != null) {
                mViewHolder.mEtSize.setText(String.valueOf(mPersonInformation.Size));
            }
            if (mPersonInformation.Birthday != null) {
                mViewHolder.mEtBirthday.setText(StringFormatHelper.formatDate(mPersonInformation.Birthday));
                // Syncing mCalendar here means validation and the result use the stored birthday
                // even if the picker is never opened.
                mCalendar.setTime(mPersonInformation.Birthday);
            }
            if (mPersonInformation.Weight != null) {
                mViewHolder.mEtWeight.setText(String.valueOf(mPersonInformation.Weight));
            }

            if (mTextModel != null) {
                mViewHolder.mTvTitle.setText(Html.fromHtml(mTextModel.getDynamicText(TextKeys.NUTRIENT_INFO.toString())));
                mViewHolder.mCbxAgree.setText(Html.fromHtml(mTextModel.getDynamicText(TextKeys.TERMS_INFO.toString())));
                mViewHolder.mBtnContinue.setText(Html.fromHtml(mTextModel.getDynamicText(TextKeys.PERSONALDATA_NEXT.toString())));
                mViewHolder.mBtnSkip.setText(Html.fromHtml(mTextModel.getDynamicText(TextKeys.PERSONALDATA_SKIP.toString())));
                mViewHolder.mTvDynamicTextConsent.setText(Html.fromHtml(mTextModel.getDynamicText(TextKeys.WALKTHROUGH_HEALTHAGREEMENT.toString())));

                mViewHolder.mIvGenderClear.setContentDescription(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_CLEAR_INPUT.toString()));
                mViewHolder.mIvBirthdayClear.setContentDescription(mTextModel.getDynamicText(TextKeys.ACCESSABILITY_CLEAR_INPUT.toString()));
            }

            // setChecked calls the checkbox listener above when the state actually changes, so
            // onTermsAccepted may fire during binding.
            mViewHolder.mCbxAgree.setChecked(mTermsModel.hasPersonalDataTermAccepted());
            AccessabilityUtil.updateCheckboxAccessibility(mViewHolder.mCbxAgree);

            // Unlike the block above, these lines have no null check on mTextModel; a failure
            // lands in the outer catch.
            mViewHolder.mTvSizeMetric.setText(mTextModel.getDynamicText(TextKeys.PERSONALDATA_HEIGHTUNITCM.toString()));
            mViewHolder.mTvWeightMetric.setText(mTextModel.getDynamicText(TextKeys.PERSONALDATA_WEIGHTUNITKG.toString()));

            List<String> requiredFields = mApplicationSettingModel.getAppRequiredPersonalFields();
            String hintText = mTextModel.getDynamicText(TextKeys.PERSONALDATA_WEIGHT.toString());
            // Each hint gets a required mark only when the field's PersonalField name is in the
            // configured list; the same helper decides required fields in checkValidation.
            if (isGenderInputRequired(requiredFields, ApplicationSettingModel.PersonalField.WEIGHT))
                hintText = StringFormatHelper.markAsRequired(hintText);
            mViewHolder.mTilWeight.setHint(hintText);

            hintText = mTextModel.getDynamicText(TextKeys.PERSONALDATA_HEIGHT.toString());
            if (isGenderInputRequired(requiredFields, ApplicationSettingModel.PersonalField.SIZE))
                hintText = StringFormatHelper.markAsRequired(hintText);
            mViewHolder.mTilSize.setHint(hintText);

            hintText = mTextModel.getDynamicText(TextKeys.PERSONALDATA_BIRTHDAY.toString());
            if (isGenderInputRequired(requiredFields, ApplicationSettingModel.PersonalField.BIRTHDAY))
                hintText = StringFormatHelper.markAsRequired(hintText);
            mViewHolder.mTilBirthday.setHint(hintText);

            hintText = mTextModel.getDynamicText(TextKeys.PERSONALDATA_GENDERQUESTION.toString());
            if (isGenderInputRequired(requiredFields, ApplicationSettingModel.PersonalField.GENDER))
                hintText = StringFormatHelper.markAsRequired(hintText);
            mViewHolder.mTilGender.setHint(hintText);

            // Clears errors from an earlier validation whenever the item is bound again.
            removeInputErrors();
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in PersonalDataView", e.getMessage());
        }
    }

    private void removeInputErrors() {
        mViewHolder.mTilWeight.setError(null);
        mViewHolder.mTilBirthday.setError(null);
        mViewHolder.mTilSize.setError(null);
        mViewHolder.mTilGender.setError(null);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Rebinds with the last holder, so changes in an observed model show up in this item.
        setGUI(mViewHolder);
    }

    /**
     * Returns true only when every shown field passes and consent is checked. A field is checked
     * when it is required or not empty. For example, with SIZE not required an empty height is
     * skipped, but "90" fails the 100 to 250 range. Each failing field gets an error and focus,
     * and onInputNotValid is called once for each failing field.
     */
    private boolean checkValidation() {

        // hide keyboard
        try {
            // The keyboard is hidden first so the error hints are not covered; a failure here is
            // logged and validation goes on.
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mViewHolder.itemView.getWindowToken(), 0);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("error closing keyboard", ex.getMessage());
        }

        boolean error = false;
        // Old errors are removed so that only the current failures stay visible.
        removeInputErrors();
        List<String> requiredFields = mApplicationSettingModel.getAppRequiredPersonalFields();

        String genderInput = mViewHolder.mEtGender.getText().toString().trim();
        if (isGenderInputRequired(requiredFields, ApplicationSettingModel.PersonalField.GENDER) || !InputValidationHelper.isNullOrEmpty(genderInput)) {
            if (InputValidationHelper.isNullOrEmpty(genderInput)) {
                error = true;
                mViewHolder.mTilGender.requestFocus();
                mViewHolder.mTilGender.setError(mTextModel.getDynamicText(TextKeys.ERROR_INVALIDINPUT.toString()));
                if (mClickListener != null) {
                    mClickListener.onInputNotValid();
                }
            }
        }

        String sizeInput = mViewHolder.mEtSize.getText().toString().trim();
        if (isGenderInputRequired(requiredFields, ApplicationSettingModel.PersonalField.SIZE) || !InputValidationHelper.isNullOrEmpty(sizeInput)) {
            if (InputValidationHelper.isNullOrEmpty(sizeInput) || !InputValidationHelper.isInRange(sizeInput, 100, 250)) {
                error = true;
                mViewHolder.mTilSize.requestFocus();
                mViewHolder.mTilSize.setError(mTextModel.getDynamicText(TextKeys.ERROR_INVALIDINPUT.toString()));
                if (mClickListener != null) {
                    mClickListener.onInputNotValid();
                }
            }
        }

        String birthdayInput = mViewHolder.mEtBirthday.getText().toString().trim();
        if (isGenderInputRequired(requiredFields, ApplicationSettingModel.PersonalField.BIRTHDAY) || !InputValidationHelper.isNullOrEmpty(birthdayInput)) {
            // The age is taken from mCalendar with bounds 14 and 99, not from the field text, so
            // the text only decides whether the check runs.
            if (InputValidationHelper.isNullOrEmpty(birthdayInput) || !InputValidationHelper.hasAge(mCalendar, 14, 99)) {
                error = true;
                mViewHolder.mTilBirthday.requestFocus();
                mViewHolder.mTilBirthday.setError(mTextModel.getDynamicText(TextKeys.ERROR_MINAGELIMIT.toString()));
                if (mClickListener != null) {
                    mClickListener.onInputNotValid();
                }
            }
        }

        String weightInput = mViewHolder.mEtWeight.getText().toString().trim();
        if (isGenderInputRequired(requiredFields, ApplicationSettingModel.PersonalField.WEIGHT) || !InputValidationHelper.isNullOrEmpty(weightInput)) {
            if (InputValidationHelper.isNullOrEmpty(weightInput) || !InputValidationHelper.isInRange(weightInput, 30, 200)) {
                error = true;
                mViewHolder.mTilWeight.requestFocus();
                mViewHolder.mTilWeight.setError(mTextModel.getDynamicText(TextKeys.ERROR_INVALIDINPUT.toString()));
                if (mClickListener != null) {
                    mClickListener.onInputNotValid();
                }
            }
        }

        // Field errors take priority, so the consent error only appears once all fields pass.
        if (error) {
            return false;
        }

        // Missing consent returns false without calling onInputNotValid.
        if (!mViewHolder.mCbxAgree.isChecked()) {
            mViewHolder.mTilAgree.requestFocus();
            mViewHolder.mTilAgree.setError(mTextModel.getDynamicText(TextKeys.ERROR_CONSENTAGREEMENT.toString()));
            return false;
        }

        return true;
    }

    /**
     * Used for every field type, not only gender; null for the list or the type counts as not
     * required.
     */
    private boolean isGenderInputRequired(List<String> requiredFields, ApplicationSettingModel.PersonalField type) {
        return (requiredFields != null && type != null && requiredFields.contains(type.toString()));
    }

    /**
     * Callbacks that this item sends to its host.
     */
    public interface ClickListener {
        void onPersonalDataUpdate(InputFormResult result);

        void onTermsAccepted(boolean isChecked);

        void onPersonalDataSkip();

        void onInputNotValid();
    }

    /**
     * Opens the platform date picker, starting at the date held in mCalendar.
     */
    private void showDatePicker() {
        // While mCalendar still holds today's date the picker opens 18 years back; this moves
        // mCalendar itself, so the shift happens only once.
        if (DateUtils.isToday(mCalendar.getTimeInMillis())) {
            mCalendar.add(Calendar.YEAR, -18);
        }
        // Passes null and the current date as the last two arguments.
        DialogController.getInstance().showDatePickerDialog(mActivity, mDateSetListener, mCalendar.getTime(),
                null, new Date());
    }

    /**
     * Shows a single-choice list of the two gender texts with nothing preselected (-1); a choice
     * writes the text into the field and closes the dialog, and cancel leaves the field unchanged.
     */
    private void showGenderDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.AlertDialogStyle)
                .setSingleChoiceItems(mGenderStrings, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mViewHolder.mEtGender.setText(mGenderStrings[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setTitle(mTextModel.getDynamicText(TextKeys.PERSONALDATA_GENDERQUESTION.toString()))
                .create();
        // The list view is available only after create, so the divider is styled between create
        // and show.
        ListView mListView = alertDialog.getListView();
        Drawable divider = new ColorDrawable(ContextCompat.getColor(mActivity, R.color.customRecyclerViewDividerColor));
        mListView.setDivider(divider);
        // The divider height is given in pixels.
        mListView.setDividerHeight(2);

        alertDialog.show();
    }
}
