// Stand-in for Android Week View (com.alamkanak.weekview), in the API of the fork the app was
// written against: asks the app for the events of one month at a time.
package com.alamkanak.weekview;

import java.util.Calendar;
import java.util.List;

public class MonthLoader {

    public interface MonthChangeListener {
        /**
         * The events of the month; newMonth runs from 1 (January) to 12.
         */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private final MonthChangeListener listener;

    public MonthLoader(MonthChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The month of the day as year * 12 + month (0-based).
     */
    public static int toPeriodIndex(Calendar day) {
        return day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
    }

    public List<? extends WeekViewEvent> onLoad(int periodIndex) {
        return listener.onMonthChange(periodIndex / 12, periodIndex % 12 + 1);
    }
}
