/*
 * Keeps a from-day and an until-day in two Calendar fields and shows them in two read-only fields.
 * A tap on either field opens a DatePickerDialog that writes the chosen day back into that field's
 * own calendar and text. setGUI only redraws from the calendars, so a rebound row shows the last
 * picked days. A row must be bound before its fields can be tapped, because the dialog callback
 * clears the error on the stored holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Calendar;
import java.util.Date;
import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.DatePickerViewHolder;
import vp.mocca.app.util.NutrientRangeHelper;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Two date fields, from and until, each opening a date picker bounded by the given minimum and
 * maximum date (no maximum when null). validate() hands a valid range to the listener.
 */
public class DatePickerView extends BaseView {

    private DatePickerViewHolder mViewHolder;
    private ClickListener mListener;
    /**
     * Only year, month and day are changed by the picker, so the time of day given to the
     * constructor stays in the calendar until validate widens it to whole days.
     */
    private final Calendar mCalendarFrom = Calendar.getInstance();
    private final Calendar mCalendarUntil = Calendar.getInstance();
    /**
     * Either bound may be null, and then the picker gets no limit on that side.
     */
    private Date mMinDate;
    private Date mMaxDate;

    public interface ClickListener {
        void onDateSetClicked(Date dateFrom, Date dateUntil, Object sender);
    }

    public DatePickerView(ClickListener listener, Activity activity, Date dateFrom, Date dateUntil, Date minDate, Date maxDate) {
        super(ViewType.DatePickerViewType, activity);
        mListener = listener;
        mCalendarFrom.setTime(dateFrom);
        mCalendarUntil.setTime(dateUntil);
        mMinDate = minDate;
        mMaxDate = maxDate;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // Stored before the null check, so binding null also drops the old holder, and update then
        // does nothing.
        mViewHolder = (DatePickerViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            String calendarText = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_CALENDAR.toString());
            setUpDateField(mViewHolder.mEtDateFrom, mCalendarFrom, calendarText);
            setUpDateField(mViewHolder.mEtDateUntil, mCalendarUntil, calendarText);
            // A rebind starts without the error a failed validate may have left on the until
            // field.
            mViewHolder.mTilDateUntil.setError(null);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in date picker view", ex.getMessage());
        }
    }

    private void setUpDateField(final EditText editText, final Calendar calendar, String contentDescription) {
        editText.setText(StringFormatHelper.formatDate(calendar.getTime()));
        editText.setContentDescription(contentDescription);
        // The field is not typed into; a tap opens the picker.
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(editText, calendar);
            }
        });
    }

    private void showDatePicker(final EditText editText, final Calendar calendar) {
        // DatePickerDialog and Calendar both count months from zero, so month passes straight
        // through; picking 3 March gives month 2.
        DatePickerDialog dialog = new DatePickerDialog(mActivity, (picker, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            editText.setText(StringFormatHelper.formatDate(calendar.getTime()));
            // A new day may repair the range, so the old error is removed; the range is checked
            // again only on the next validate.
            mViewHolder.mTilDateUntil.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        if (mMinDate != null) {
            dialog.getDatePicker().setMinDate(mMinDate.getTime());
        }
        if (mMaxDate != null) {
            dialog.getDatePicker().setMaxDate(mMaxDate.getTime());
        }
        dialog.show();
    }

    /**
     * Passes the range, from the start of the first day to the end of the last, to the listener;
     * a range that ends before it starts is marked as an error instead.
     */
    public void validate() {
        // Comparing the widened bounds lets a range of a single day pass, whatever times of day
        // the two calendars hold.
        Date dateFrom = NutrientRangeHelper.getDayBegin(mCalendarFrom.getTime());
        Date dateUntil = NutrientRangeHelper.getDayEnd(mCalendarUntil.getTime());

        // Equal bounds are not "before", so they count as valid.
        if (dateUntil.before(dateFrom)) {
            // Before any bind there is nowhere to show the error, but the listener is still not
            // called.
            if (mViewHolder != null) {
                mViewHolder.mTilDateUntil.setError(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDINPUT.toString()));
            }
            return;
        }

        if (mListener != null) {
            mListener.onDateSetClicked(dateFrom, dateUntil, this);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds the stored holder; with none bound, setGUI returns at once.
        setGUI(mViewHolder);
    }
}
