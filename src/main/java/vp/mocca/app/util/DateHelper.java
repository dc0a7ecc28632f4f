package vp.mocca.app.util;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    public static void addDays(Calendar calendar, int days) {
        calendar.add(Calendar.DATE, days);
    }

    public static void addMonth(Calendar calendar, int months) {
        calendar.add(Calendar.MONTH, months);
    }

    /**
     * Moves the calendar to the first day of its month at 00:00:00.000.
     */
    public static void setBeginOfMonth(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        setTime(calendar, false);
    }

    /**
     * The current moment as the web service takes it.
     */
    public static Date getWebserviceDate() {
        return transformToWebserviceDate(new Date());
    }

    /**
     * The web service carries dates to the second, so the milliseconds are dropped; a null date
     * stays null.
     */
    public static Date transformToWebserviceDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Same day at 00:00:00.000, or at 23:59:59.999 when endOfDay is set.
     */
    public static Date setTime(Date date, boolean endOfDay) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setTime(calendar, endOfDay);
        return calendar.getTime();
    }

    private static void setTime(Calendar calendar, boolean endOfDay) {
        calendar.set(Calendar.HOUR_OF_DAY, endOfDay ? 23 : 0);
        calendar.set(Calendar.MINUTE, endOfDay ? 59 : 0);
        calendar.set(Calendar.SECOND, endOfDay ? 59 : 0);
        calendar.set(Calendar.MILLISECOND, endOfDay ? 999 : 0);
    }
}
