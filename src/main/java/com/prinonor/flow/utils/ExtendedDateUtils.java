package com.prinonor.flow.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date arithmetic in the device's time zone and the duration, pace and date texts the screens
 * show. Weeks start on Monday. Duration texts show the absolute value; callers mark signs or
 * overtime themselves.
 */
public class ExtendedDateUtils {

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date getStartOfDay(Date date) {
        return atTimeOfDay(date, 0, 0, 0, 0);
    }

    public static Date getMiddleOfDay(Date date) {
        return atTimeOfDay(date, 12, 0, 0, 0);
    }

    public static Date getEndOfDay(Date date) {
        return atTimeOfDay(date, 23, 59, 59, 999);
    }

    public static Date getStartOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getStartOfDay(date));
        // Days since Monday: Monday gives 0, Sunday 6.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return calendar.getTime();
    }

    public static Date getEndOfWeek(Date date) {
        return getEndOfDay(addDays(getStartOfWeek(date), 6));
    }

    private static Date atTimeOfDay(Date date, int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }

    /**
     * False when either date is null.
     */
    public static boolean areSameDay(Date date1, Date date2) {
        return date1 != null && date2 != null && daysDifference(date1, date2) == 0;
    }

    /**
     * True when date lies on a calendar day before the day of reference.
     */
    public static boolean isAtLeastDayBefore(Date date, Date reference) {
        return daysDifference(date, reference) >= 1;
    }

    /**
     * True when date lies on a calendar day after the day of reference.
     */
    public static boolean isAtLeastDayAfter(Date date, Date reference) {
        return daysDifference(reference, date) >= 1;
    }

    /**
     * Bounds included.
     */
    public static boolean isWithinRange(Date date, Date from, Date to) {
        return isWithinRange((double) date.getTime(), from, to);
    }

    /**
     * Bounds included; epochMillis is a time in milliseconds since 1970.
     */
    public static boolean isWithinRange(double epochMillis, Date from, Date to) {
        return epochMillis >= from.getTime() && epochMillis <= to.getTime();
    }

    /**
     * Calendar days from the day of from to the day of to, e.g. 23:00 to 01:00 the next day gives
     * 1. Negative when to lies on an earlier day.
     */
    public static long daysDifference(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(getStartOfDay(from));
        Calendar end = Calendar.getInstance();
        end.setTime(getStartOfDay(to));
        // The zone offsets are added so that a day with a daylight-saving switch still counts as
        // one whole day.
        long startMillis = start.getTimeInMillis() + start.get(Calendar.ZONE_OFFSET) + start.get(Calendar.DST_OFFSET);
        long endMillis = end.getTimeInMillis() + end.get(Calendar.ZONE_OFFSET) + end.get(Calendar.DST_OFFSET);
        return TimeUnit.MILLISECONDS.toDays(endMillis - startMillis);
    }

    /**
     * 0 for today, 1 for yesterday.
     */
    public static long daysAgo(Date date) {
        return daysDifference(date, new Date());
    }

    public static long secondsAgo(Date date) {
        return TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - date.getTime());
    }

    public static int dayOfTheMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The first letter of the weekday's name in the device language, e.g. "M" for Monday.
     */
    public static String firstLetterOfDayOfTheWeek(Date date) {
        String dayName = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
        return dayName.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * Formats a date in UTC as ISO 8601, e.g. "2018-10-11T08:30:00.000Z".
     */
    public static String convertToISO8601UTCString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Weekday, date and time, e.g. "Thu, 11. October 2018 08:30". Empty for null.
     */
    public static String getDateAsString(Date date) {
        return date == null ? "" : new SimpleDateFormat("E, dd. MMMM yyyy HH:mm").format(date);
    }

    /**
     * Weekday and date without the time, e.g. "Thu, 11. October 2018". Empty for null.
     */
    public static String getDateAsDayOnlyString(Date date) {
        return date == null ? "" : new SimpleDateFormat("E, dd. MMMM yyyy").format(date);
    }

    /**
     * The time between two dates in either order, as getDurationString(long) gives it. Empty when
     * either date is null.
     */
    public static String getDurationString(Date from, Date to) {
        if (from == null || to == null) {
            return "";
        }
        return getDurationString(to.getTime() - from.getTime());
    }

    /**
     * Whole seconds of the absolute value as "mm:ss", or "h:mm:ss" from one hour on, e.g. 754321
     * ms gives "12:34".
     */
    public static String getDurationString(long millis) {
        return getEnduranceString(Math.abs(millis) / 1000);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on, e.g. 3723 gives "1:02:03".
     */
    public static String getEnduranceString(long seconds) {
        seconds = Math.abs(seconds);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds per distance unit as minutes and seconds, e.g. 307 gives "5:07". The sign is left to
     * the caller.
     */
    public static String getPaceString(long seconds) {
        return getMinutesAndSecondsString(seconds);
    }

    /**
     * A pause length in seconds as minutes and seconds, e.g. 90 gives "1:30".
     */
    public static String getPauseString(long seconds) {
        return getMinutesAndSecondsString(seconds);
    }

    private static String getMinutesAndSecondsString(long seconds) {
        seconds = Math.abs(seconds);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Minutes as hours and minutes, e.g. 90 gives "1 h 30 min" and 45 gives "45 min".
     */
    public static String getDurationHMinString(int minutes) {
        int hours = minutes / 60;
        if (hours == 0) {
            return String.format(Locale.US, "%d min", minutes);
        }
        if (minutes % 60 == 0) {
            return String.format(Locale.US, "%d h", hours);
        }
        return String.format(Locale.US, "%d h %d min", hours, minutes % 60);
    }

    /**
     * Minutes as "hh:mm", the form of the duration picker, e.g. 90 gives "01:30".
     */
    public static String getMinutesAndHoursDurationString(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
