/*
 * Formats and parses dates for display. langDateShort and langDate take milliseconds and compare
 * them with local midnight today. They name today, tomorrow or yesterday from string resources,
 * and otherwise print a day and month, adding the year only when it differs from the current one;
 * langDate also appends the hour and minute. The longTo... and ...ToLong helpers work in seconds
 * since the epoch instead, convert through SimpleDateFormat patterns and return 0 when parsing
 * fails.
 */
package de.telvador.presentation.ui.utils;

import android.content.res.Resources;

import de.telvador.R;
import de.telvador.presentation.YesmanApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static final String DEFAULT_STRING_VALUE = "";

    /**
     * Durations in milliseconds; MONTH is a fixed 30 days and YEAR a fixed 365 days, not calendar
     * lengths.
     */
    final static public long SEC = 1000;
    final static public long MIN = 60 * SEC;
    final static public long HOUR = 60 * MIN;
    final static public long DAY = 24 * HOUR;
    final static public long WEEK = 7 * DAY;
    final static public long MONTH = 30 * DAY;
    final static public long YEAR = 365 * DAY;

    public static Calendar getCalendar() {
        return GregorianCalendar.getInstance();
    }

    public static String langDateShort(long unixtime, boolean useShortMonthName) {
        Resources resources = YesmanApplication.context.getResources();

        // Today
        Calendar sysCalendar = getCalendar();

        // Midnight today
        Calendar todayCalendar = getCalendar();
        // Clearing the time fields leaves today's date at local midnight, the anchor for every day
        // window below.
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        long midnightToday = todayCalendar.getTimeInMillis();

        Calendar todoCalendar = getCalendar();
        todoCalendar.setTimeInMillis(unixtime);
        long todayTime = unixtime;

        // Today
        if (midnightToday <= todayTime && midnightToday + DAY > todayTime) {
            // Today is [midnight, midnight+DAY): an instant exactly at midnight is today.
            return resources.getString(R.string.today);
        }
        // Tomorrow
        else if (midnightToday + DAY <= todayTime && midnightToday + 2 * DAY > todayTime) {
            // Windows step in fixed 24-hour DAY units from midnight. Example: midnight plus 25
            // hours lands in [midnight+DAY, midnight+2*DAY) and is tomorrow.
            return resources.getString(R.string.tomorrow);
        }
        // Yesterday
        else if (midnightToday - DAY <= todayTime && midnightToday > todayTime) {
            // One millisecond before midnight falls in [midnight-DAY, midnight) and is yesterday.
            return resources.getString(R.string.yesterday);
        }
        // Another time
        else {
            String str = "";
            // Other year
            if (todoCalendar.get(Calendar.YEAR) != sysCalendar.get(Calendar.YEAR)) {
                // Other years always use the short month names, whatever useShortMonthName says.
                str += resources.getString(R.string.date_format_day_month_year,
                        todoCalendar.get(Calendar.DATE),
                        resources.getStringArray(R.array.months_short)[Math.min(todoCalendar.get(Calendar.MONTH), 11)],
                        todoCalendar.get(Calendar.YEAR));
            }// Current year
            else {
                // Calendar.MONTH is zero-based, so January picks index 0; Math.min keeps the index
                // at 11 or below.
                str += resources.getString(R.string.date_format_day_month,
                        todoCalendar.get(Calendar.DATE),
                        resources.getStringArray(useShortMonthName ? R.array.months_short : R.array.months_full)[Math.min(todoCalendar.get(Calendar.MONTH), 11)]);
            }

            return str;
        }
    }

    /**
     * Uses the same day windows as langDateShort and adds the time. Example: today at 9:05 gives
     * the today string, the date_at string and 9:05. The hour is 24-hour and unpadded, and the
     * minute is padded to two digits.
     */
    public static String langDate(long unixtime, boolean useShortMonthName) {
        Resources resources = YesmanApplication.context.getResources();

        // Today
        Calendar sysCalendar = getCalendar();

        // Midnight today
        Calendar todayCalendar = getCalendar();
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        long midnightToday = todayCalendar.getTimeInMillis();


        Calendar todoCalendar = getCalendar();

        todoCalendar.setTimeInMillis(unixtime);
        long todayTime = unixtime;

        // Today
        if (midnightToday <= todayTime && midnightToday + DAY > todayTime) {
            // An hour of 1 picks the separate date_at_1am resource instead of date_at.
            return String.format("%s %s %d:%02d",
                    resources.getString(R.string.today),
                    resources.getString(todoCalendar.get(Calendar.HOUR_OF_DAY) == 1 ? R.string.date_at_1am : R.string.date_at),
                    todoCalendar.get(Calendar.HOUR_OF_DAY),
                    todoCalendar.get(Calendar.MINUTE));
        }// Tomorrow
        else if (midnightToday + DAY <= todayTime && midnightToday + 2 * DAY > todayTime) {
            return String.format("%s %s %d:%02d",
                    resources.getString(R.string.tomorrow),
                    resources.getString(todoCalendar.get(Calendar.HOUR_OF_DAY) == 1 ? R.string.date_at_1am : R.string.date_at),
                    todoCalendar.get(Calendar.HOUR_OF_DAY),
                    todoCalendar.get(Calendar.MINUTE));
        }// Yesterday
        else if (midnightToday - DAY <= todayTime && midnightToday > todayTime) {
            return String.format("%s %s %d:%02d",
                    resources.getString(R.string.yesterday),
                    resources.getString(todoCalendar.get(Calendar.HOUR_OF_DAY) == 1 ? R.string.date_at_1am : R.string.date_at),
                    todoCalendar.get(Calendar.HOUR_OF_DAY),
                    todoCalendar.get(Calendar.MINUTE));
        }// Another time
        else {
            String str = "";
            // Other year
            if (todoCalendar.get(Calendar.YEAR) != sysCalendar.get(Calendar.YEAR)) {
                str += resources.getString(R.string.date_format_day_month_year,
                        todoCalendar.get(Calendar.DATE),
                        resources.getStringArray(R.array.months_short)[Math.min(todoCalendar.get(Calendar.MONTH), 11)],
                        todoCalendar.get(Calendar.YEAR));
            }// Current year
            else {
                str += resources.getString(R.string.date_format_day_month,
                        todoCalendar.get(Calendar.DATE),
                        resources.getStringArray(useShortMonthName ? R.array.months_short : R.array.months_full)[Math.min(todoCalendar.get(Calendar.MONTH), 11)]);
            }

            // Time
            str += String.format(" %s %d:%02d",
                    resources.getString(todoCalendar.get(Calendar.HOUR_OF_DAY) == 1 ? R.string.date_at_1am : R.string.date_at),
                    todoCalendar.get(Calendar.HOUR_OF_DAY),
                    todoCalendar.get(Calendar.MINUTE));

            return str;
        }
    }

    /**
     * Uses full month names for dates in the current year.
     */
    public static String langDate(long unixtime) {
        return TimeUtils.langDate(unixtime, false);
    }

    /**
     * Takes milliseconds, unlike the seconds-based helpers below, and formats in the default time
     * zone.
     */
    public static String getMonthYear(long time) {
        Date day = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ROOT);
        return dateFormat.format(day);
    }

    public static String longToYear(long value) {
        // Input is seconds; multiplying by 1000 gives the milliseconds Date needs.
        Date dt = new Date(value * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ROOT);
        return simpleDateFormat.format(dt);
    }

    public static String longToData(long value) {
        Date dt = new Date(value * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Formatting in UTC matches dataToLong, so 86400 gives 02/01/1970 and parses back to 86400
        // whatever the device zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(dt);
    }

    public static long dataToLong(String value) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The parser is lenient by default, so 32/01/1970 rolls over to 01/02/1970 rather than
            // failing.
            Date date = simpleDateFormat.parse(value);
            return (long) date.getTime() / 1000;
        } catch (ParseException e) {
            // 0 signals a parse failure but is also what 01/01/1970 yields.
            return 0;
        }
    }


    /**
     * Uses the default time zone rather than UTC, so it pairs with dataBirthDayToLong but not with
     * dataToLong.
     */
    public static String longToDataBirthDay(long value) {
        Date dt = new Date(value * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ROOT);
        return simpleDateFormat.format(dt);
    }

    public static long dataBirthDayToLong(String value) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ROOT);
        try {
            calendar.setTime(simpleDateFormat.parse(value));
        } catch (ParseException ignored) {
        }
        try {
            Date date = simpleDateFormat.parse(value);
            // Divides by 1000. Example: 1,000,000,000,000 ms gives 1,000,000,000.
            return (long) (date.getTime() / 1000);
        } catch (ParseException e) {
            // Text that does not match day, month name and four-digit year returns 0.
            return 0;
        }
    }
}
