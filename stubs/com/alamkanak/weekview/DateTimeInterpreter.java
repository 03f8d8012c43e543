// Stand-in for Android Week View (com.alamkanak.weekview), in the API of the fork the app was
// written against; the served 1.2.6 has another API and needs the old support library. This gives
// WeekView the texts of its header and time column.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {

    /**
     * The day's name in the header, e.g. "Mon".
     */
    String interpretWeekday(Calendar date);

    /**
     * The day's number in the header, e.g. "24".
     */
    String interpretDay(Calendar date);

    /**
     * The label of an hour (0-23) in the time column.
     */
    String interpretTime(int hour);

    /**
     * The label in the corner above the time column for the month shown first, given as a month
     * index (year * 12 + month, month 0-based); null leaves the corner empty.
     */
    String interpretPeriod(int periodIndex);
}
