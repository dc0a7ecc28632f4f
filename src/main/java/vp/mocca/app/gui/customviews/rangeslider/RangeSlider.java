/*
 * Builds three TextViews in code: a wrap-width back arrow, a range label that takes the remaining
 * width, and a forward arrow. The state is mFilterKey (day, week or month) plus mCurrentDate,
 * which is any date inside the shown period. NutrientRangeHelper.getRange turns the two into the
 * first and last day. The arrows move mCurrentDate by one period and the setters replace key or
 * date. All these paths end in notifyRangeChanged, which redraws the label and calls the listener
 * with preserveScroll true only for arrow steps.
 */
package vp.mocca.app.gui.customviews.rangeslider;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnera.core.interfaces.localstorage.JournalFilterKey;

import java.util.Calendar;
import java.util.Date;

import vp.mocca.app.util.NutrientRangeHelper;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Steps through days, weeks or months: an arrow back, the shown period and an arrow forward.
 * Tapping the period asks the listener for a date; every change of the period is reported with
 * its first and last day.
 */
public class RangeSlider extends LinearLayout {

    private final TextView mPrevious;
    private final TextView mRange;
    private final TextView mNext;
    private RangeSliderListener mListener;
    private JournalFilterKey mFilterKey = JournalFilterKey.DAY;
    /**
     * Starts at the current moment, so a new slider shows today until a date is set.
     */
    private Date mCurrentDate = new Date();

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mPrevious = createPart(context, "\u2039", 0);
        mRange = createPart(context, null, 1);
        mNext = createPart(context, "\u203A", 0);
        addView(mPrevious);
        addView(mRange);
        addView(mNext);

        mPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                step(-1);
            }
        });
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                step(1);
            }
        });
        mRange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Passes the last day of the shown period, for example the end of the week, as
                    // the date to start picking from.
                    mListener.onDateClicked(getRange().second);
                }
            }
        });
        // Only draws the label; no listener can be set yet inside the constructor.
        showRange();
    }

    /**
     * weight doubles as a switch. 0 gives an arrow with wrap width and text size 28. Any other
     * value gives the label with width 0, so the LinearLayout weight hands it the free space, at
     * text size 16.
     */
    private static TextView createPart(Context context, String text, float weight) {
        TextView part = new TextView(context);
        part.setGravity(Gravity.CENTER);
        part.setTextSize(weight == 0 ? 28 : 16);
        part.setPadding(24, 8, 24, 8);
        if (text != null) {
            part.setText(text);
        }
        part.setLayoutParams(new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return part;
    }

    public void setListener(RangeSliderListener listener) {
        mListener = listener;
    }

    public JournalFilterKey getFilterKey() {
        return mFilterKey;
    }

    /**
     * Switches between day, week and month around the current date and reports the new period.
     */
    public void setFilterKey(JournalFilterKey filterKey) {
        // A null key falls back to DAY, so getRange and showRange get a key on every path through
        // this setter.
        mFilterKey = filterKey != null ? filterKey : JournalFilterKey.DAY;
        notifyRangeChanged(false);
    }

    public Date getCurrentDate() {
        return mCurrentDate;
    }

    /**
     * Shows the period that contains the date and reports it.
     */
    public void setCurrentDate(Date date) {
        // The date may lie anywhere inside the period; the label and the reported range cover the
        // whole period around it.
        mCurrentDate = date;
        notifyRangeChanged(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each child is disabled as well, because disabling only the parent layout would leave the
        // children's click listeners active.
        super.setEnabled(enabled);
        mPrevious.setEnabled(enabled);
        mRange.setEnabled(enabled);
        mNext.setEnabled(enabled);
        // Disabled parts are dimmed, so a running update is visible.
        setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * direction is -1 or 1. A week steps 7 days. A month uses Calendar.MONTH, which clamps the
     * day, so 31.01 plus one month gives 28.02 or 29.02 and stays inside the target month. Any
     * other key steps one day.
     */
    private void step(int direction) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        if (mFilterKey == JournalFilterKey.WEEK) {
            calendar.add(Calendar.DATE, 7 * direction);
        } else if (mFilterKey == JournalFilterKey.MONTH) {
            calendar.add(Calendar.MONTH, direction);
        } else {
            calendar.add(Calendar.DATE, direction);
        }
        mCurrentDate = calendar.getTime();
        notifyRangeChanged(true);
    }

    private Pair<Date, Date> getRange() {
        return NutrientRangeHelper.getRange(mFilterKey, mCurrentDate);
    }

    private void notifyRangeChanged(boolean preserveScroll) {
        // Redraws first, so the label already matches the range the listener receives.
        showRange();
        if (mListener != null) {
            Pair<Date, Date> range = getRange();
            mListener.onRangeChanged(range.first, range.second, preserveScroll);
        }
    }

    /**
     * A day is shown as "24.03.2024", a week or month as "18.03. - 24.03.2024".
     */
    private void showRange() {
        Pair<Date, Date> range = getRange();
        if (mFilterKey == JournalFilterKey.DAY || mFilterKey == null) {
            mRange.setText(StringFormatHelper.format(range.second, "dd.MM.yyyy"));
        } else {
            mRange.setText(StringFormatHelper.format(range.first, "dd.MM.") + " - " + StringFormatHelper.format(range.second, "dd.MM.yyyy"));
        }
    }
}
