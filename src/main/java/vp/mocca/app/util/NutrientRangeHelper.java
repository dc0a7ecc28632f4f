package vp.mocca.app.util;

import android.util.Pair;

import com.selnera.core.interfaces.localstorage.JournalFilterKey;

import java.util.Calendar;
import java.util.Date;

public class NutrientRangeHelper {

    public static Date getDayBegin(Date date) {
        return DateHelper.setTime(date, false);
    }

    public static Date getDayEnd(Date date) {
        return DateHelper.setTime(date, true);
    }

    /**
     * The whole day, week (Monday to Sunday) or calendar month that contains the date, from the
     * begin of its first day to the end of its last. A null key counts as a day.
     */
    public static Pair<Date, Date> getRange(JournalFilterKey filterKey, Date date) {
        Calendar begin = Calendar.getInstance();
        begin.setTime(date);
        Calendar end = Calendar.getInstance();
        end.setTime(date);

        if (filterKey == JournalFilterKey.WEEK) {
            int daysSinceMonday = (begin.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            begin.add(Calendar.DATE, -daysSinceMonday);
            end.setTime(begin.getTime());
            end.add(Calendar.DATE, 6);
        } else if (filterKey == JournalFilterKey.MONTH) {
            begin.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        return new Pair<>(getDayBegin(begin.getTime()), getDayEnd(end.getTime()));
    }
}
