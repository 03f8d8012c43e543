// Stand-in for SwitchDateTimePicker (com.kunzisoft.switchdatetime), which no registry here serves:
// a dialog with a header showing the chosen day and time, a calendar and a clock; tapping the
// header switches between the two. The choice is kept between the minimum and maximum date and
// time, and the buttons hand it to the listener.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    private final Calendar dateTime = Calendar.getInstance();
    private Date minimumDateTime;
    private Date maximumDateTime;
    private boolean is24HoursMode;
    private boolean startAtCalendarView;
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    private OnButtonClickListener listener;

    private TextView header;

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    /**
     * Thrown by setSimpleDateMonthAndDayFormat for a pattern with other fields than month and day.
     */
    public static class SimpleDateMonthAndDayFormatException extends Exception {
        public SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_POSITIVE, positiveButton);
        args.putString(ARG_NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    public void setDefaultMinute(int minute) {
        dateTime.set(Calendar.MINUTE, minute);
    }

    public void setDefaultDateTime(Date date) {
        dateTime.setTime(date);
    }

    public void setMinimumDateTime(Date date) {
        minimumDateTime = date;
    }

    public void setMaximumDateTime(Date date) {
        maximumDateTime = date;
    }

    /**
     * The dialog opens on the calendar instead of the clock.
     */
    public void startAtCalendarView() {
        startAtCalendarView = true;
    }

    /**
     * The format of the day in the header; its pattern may hold only month and day fields.
     */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        String fields = format.toPattern().replaceAll("'[^']*'", "").replaceAll("[^A-Za-z]", "");
        if (!fields.matches("[Md]+")) {
            throw new SimpleDateMonthAndDayFormatException("Only month and day fields are allowed: " + format.toPattern());
        }
        dayFormat = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        clamp();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        header.setPadding(padding, padding, padding, padding);
        root.addView(header);

        DatePicker datePicker = new DatePicker(context);
        if (minimumDateTime != null) {
            datePicker.setMinDate(minimumDateTime.getTime());
        }
        if (maximumDateTime != null) {
            datePicker.setMaxDate(maximumDateTime.getTime());
        }
        datePicker.init(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    dateTime.set(year, month, day);
                    clamp();
                    updateHeader();
                });
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HoursMode);
        timePicker.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(dateTime.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener((view, hour, minute) -> {
            dateTime.set(Calendar.HOUR_OF_DAY, hour);
            dateTime.set(Calendar.MINUTE, minute);
            clamp();
            updateHeader();
        });

        // The switcher holds only the clock and the calendar, and a header tap flips between them.
        // The library's dialog also has a year list that the header opens, which this stub lacks.
        ViewSwitcher switcher = new ViewSwitcher(context);
        switcher.addView(timePicker);
        switcher.addView(datePicker);
        if (startAtCalendarView) {
            switcher.setDisplayedChild(1);
        }
        header.setOnClickListener(v -> switcher.showNext());
        root.addView(switcher);
        updateHeader();

        return new AlertDialog.Builder(context)
                .setTitle(args.getString(ARG_TITLE))
                .setView(root)
                .setPositiveButton(args.getString(ARG_POSITIVE), (dialog, which) -> {
                    clamp();
                    if (listener != null) {
                        listener.onPositiveButtonClick(dateTime.getTime());
                    }
                })
                .setNegativeButton(args.getString(ARG_NEGATIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClick(dateTime.getTime());
                    }
                })
                .create();
    }

    private void clamp() {
        dateTime.set(Calendar.SECOND, 0);
        dateTime.set(Calendar.MILLISECOND, 0);
        if (minimumDateTime != null && dateTime.getTime().before(minimumDateTime)) {
            dateTime.setTime(minimumDateTime);
        }
        if (maximumDateTime != null && dateTime.getTime().after(maximumDateTime)) {
            dateTime.setTime(maximumDateTime);
        }
    }

    private void updateHeader() {
        if (header != null) {
            String time = String.format(Locale.getDefault(), is24HoursMode ? "%1$tH:%1$tM" : "%1$tI:%1$tM %1$tp", dateTime);
            header.setText(dayFormat.format(dateTime.getTime()) + "  " + time);
        }
    }
}
