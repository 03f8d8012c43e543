/*
 * Shows the user's calendar entries in a week grid with a month spinner and a date picker for
 * navigation. onCreate reads the entries once from DataManager.readCalendar and wires up the
 * spinner, scroll, month and click listeners on the WeekView. Whenever the grid needs a month, it
 * calls fillDataCalendar, which builds events from the stored entries through loadEvent. The
 * spinner and the grid stay in sync both ways, and the notSpinner flag stops a spinner change made
 * by code from moving the grid again. Tapping an event opens TaskViewActivity with the task's id
 * and closes this screen.
 */
package de.telvador.presentation.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiCalendar;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

public class UserCalendarActivity extends AppCompatActivity {

    WeekView mWeekView;
    CheckedTextView titleSpinner;
    Spinner spinnerMonth;
    /**
     * One-shot flag: it is set just before the code changes the spinner's position and cleared by
     * the next onItemSelected, which then does nothing.
     */
    Boolean notSpinner = false;
    List<String> listMonth;
    DatePickerDialog picker;
    /**
     * Read once in onCreate; loadEvent filters this same list for every month the grid asks for,
     * and null or empty yields no events.
     */
    List<YMApiCalendar> calendars;
    private Toolbar toolbar;
    private Subscription loadSubscription;
    private Bundle extras = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_calendar);

        calendars = DataManager.readCalendar();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        spinnerMonth = findViewById(R.id.spinner_month);
        listMonth = new ArrayList<>();
        // Uses the same months_full array as the adapter, so positions 0 to 11 line up with
        // Calendar.MONTH values.
        listMonth = Arrays.asList(getResources().getStringArray(R.array.months_full));
        // Uses the action bar's themed context so the spinner text follows the toolbar theme
        // rather than the window's.
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(
                        getSupportActionBar().getThemedContext(),
                        R.array.months_full,
                        android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(R.layout.calendar_dropdown);
        spinnerMonth.setAdapter(adapter);
        mWeekView =  findViewById(R.id.weekView);

        //Set current month
        Calendar myCalendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based and matches the spinner position.
        // The first layout reports this selection; it must not jump the week view to day 1.
        notSpinner = true;
        // At this point no listener is attached yet; the flag set above swallows the callback this
        // selection produces once the spinner is laid out.
        spinnerMonth.setSelection( myCalendar.get(Calendar.MONTH));
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(notSpinner) {
                    notSpinner = false;
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Keeps the current year and moves to day 1 of the chosen month; for example,
                    // picking position 2 shows the week containing 1 March.
                    calendar.set(Calendar.MONTH, position);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    mWeekView.goToDate(calendar);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Passes false, so the full formats below are installed.
        setupDateTimeInterpreter(false);

        // Starts the grid scrolled to 9:00 rather than midnight.
        mWeekView.goToHour(9);

        List<String> str = listMonth;

        mWeekView.setScrollListener(new WeekView.ScrollListener() {
                    @Override
                    public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
                        // Skips the update whenever either day is null, so a report without a
                        // previous day does not touch the spinner.
                        if(newFirstVisibleDay != null && oldFirstVisibleDay != null) {
                            int  newMonth = newFirstVisibleDay.get(Calendar.MONTH);
                            int  oldMonth = oldFirstVisibleDay.get(Calendar.MONTH);

                            if(newMonth != oldMonth) {
                                // The flag is set only when the position will really change,
                                // because setSelection to the current position fires no callback,
                                // and a leftover flag would swallow the user's next pick.
                                if (spinnerMonth.getSelectedItemPosition() != newMonth) notSpinner = true;
                                spinnerMonth.setSelection(newMonth);
                            }
                        }
                    }
                }
        );
        mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener(){
                    @Override
                    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                        // WeekView calls this whenever it needs a month's events, so the stored
                        // list is filtered anew each time.
                        return fillDataCalendar(newYear, newMonth);
                    }
                }
        );

        mWeekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {
                Intent intent = new Intent(UserCalendarActivity.this, TaskViewActivity.class);
                // Sends the API task id stored on the event with setTaskID, not the WeekView event
                // id.
                intent.putExtra("task_id", event.getTaskID());
                startActivity(intent);
                finish();
            }

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return true;
    }

    /**
     * Copies loadEvent's result into a fresh list for the grid.
     */
    public List<WeekViewEvent> fillDataCalendar(int newYear, int newMonth){

        List<WeekViewEvent>  dataList = new ArrayList<>();

        dataList.addAll(loadEvent(newYear, newMonth));
        return dataList;
    }

    public List<WeekViewEvent> loadEvent(int year, int month){
        List<WeekViewEvent>  dataList = new ArrayList<>();

        Calendar maxDate =  Calendar.getInstance();
        Calendar currentDate = (Calendar) maxDate.clone();

        if(calendars != null && calendars.size() > 0) {

            currentDate.setTimeInMillis(calendars.get(0).datefrom * 1000L);

                // Scans every entry on each month request, so the cost grows with the list size
                // times the months shown.
                for ( int i=0; i < calendars.size(); i++) {
                    YMApiCalendar item = calendars.get(i);
                    Calendar dateFrom = Calendar.getInstance();
                    // datefrom is in seconds; the 1000L factor keeps the multiplication in long,
                    // since 1,700,000,000 × 1000 is far beyond the int range.
                    dateFrom.setTimeInMillis(item.datefrom * 1000L);
                    int day = dateFrom.get(Calendar.DAY_OF_MONTH);

                    int yearEvent = dateFrom.get(Calendar.YEAR);

                    // The month passed in is 1-based, Calendar.MONTH is 0-based
                    if (month == (dateFrom.get(Calendar.MONTH) + 1) && year == yearEvent) {
                        Calendar endTime = (Calendar) Calendar.getInstance();
                        Calendar startTime = (Calendar) Calendar.getInstance();

                        Calendar dateTime = (Calendar) Calendar.getInstance();

                        dateTime.set(Calendar.HOUR_OF_DAY, dateFrom.get(Calendar.HOUR_OF_DAY));
                        dateTime.set(Calendar.MINUTE, dateFrom.get(Calendar.MINUTE));
                        dateTime.set(Calendar.DAY_OF_MONTH, dateFrom.get(Calendar.DAY_OF_MONTH));
                        dateTime.set(Calendar.MONTH, dateFrom.get(Calendar.MONTH));
                        dateTime.set(Calendar.YEAR, dateFrom.get(Calendar.YEAR));
                        // Cloned because dateTime is reused below for the end time; without the
                        // clone the start would move to the end as well.
                        startTime = (Calendar) dateTime.clone();

                        Calendar dateTo = Calendar.getInstance();
                        // dateTo is also in seconds and is converted the same way as datefrom.
                        dateTo.setTimeInMillis(item.dateTo * 1000L);

                        dateTime.set(Calendar.HOUR_OF_DAY, dateTo.get(Calendar.HOUR_OF_DAY));
                        dateTime.set(Calendar.MINUTE, dateTo.get(Calendar.MINUTE));
                        dateTime.set(Calendar.DAY_OF_MONTH, dateTo.get(Calendar.DAY_OF_MONTH));
                        dateTime.set(Calendar.MONTH, dateTo.get(Calendar.MONTH));
                        dateTime.set(Calendar.YEAR, dateTo.get(Calendar.YEAR));
                        // The end time takes its day, month and year from dateTo as well, so an
                        // entry can run past midnight into the next day.
                        endTime = (Calendar) dateTime.clone();


                        // Lines are joined with the platform line separator: category followed by
                        // " /", subcategory, "___", user name, then hours with " h".
                        String taskInfo = item.category_title + " /" +  System.getProperty("line.separator") + item.subcategory_title
                                + System.getProperty("line.separator") + "___" + System.getProperty("line.separator")
                                + item.user_name + System.getProperty("line.separator") + item.hours + " h";

                        // Event ids are the list position plus one, so they start at 1 and depend
                        // on the order of the list.
                        WeekViewEvent event = new WeekViewEvent(i+1, taskInfo, startTime, endTime);
                        event.setTaskID(item.id);

                        // Colour comes from the category id, so entries of one category share a
                        // colour.
                        event.setColor(Global.getColorByCategoryId(item.category_id));
                        dataList.add(event);
                        if(currentDate.getTimeInMillis() < startTime.getTimeInMillis()) {
                            currentDate.setTimeInMillis(startTime.getTimeInMillis());
                        }
                    }


            }

        }
        return dataList;
    }


    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretWeekday(Calendar date) {
                // Drops any dot from the short weekday, so a locale that writes "Mo." shows "Mo".
                String weekday = new SimpleDateFormat("EEE").format(date.getTime()).replace(".", "");
                return weekday;
            }

            @Override
            public String interpretDay(Calendar date) {
                // The "d" pattern gives the day with no padding, so 5 stays "5".
                SimpleDateFormat format = new SimpleDateFormat("d", Locale.getDefault());
                String weekday = format.format(date.getTime());
                return weekday;
            }

            @Override
            public String interpretTime(int hour) {
                Calendar calendar = Calendar.getInstance();
                // Clearing the minute field sets it to zero, so hour 9 is shown as "09:00".
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.clear(Calendar.MINUTE);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                Log.d("Mira", " Activity dateTimeInterpreter.interpretTime = " +  format.format(calendar.getTime()));
                return format.format(calendar.getTime());
            }
            @Override
            public String interpretPeriod(int start) {
                return null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.itemCalendar:

                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMon = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);

                picker = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // DatePickerDialog's monthOfYear is 0-based like Calendar.MONTH,
                                // so it also serves directly as the spinner position.
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.YEAR, year);

                                mWeekView.goToDate(calendar);
                                // Same guard as in the scroll listener: the grid has already
                                // moved, so the spinner callback this causes must not jump it to
                                // day 1.
                                if (spinnerMonth.getSelectedItemPosition() != monthOfYear) notSpinner = true;
                                spinnerMonth.setSelection(monthOfYear);
                            }
                        }, mYear, mMon, mDay);
                picker.show();

                return true;
            case android.R.id.home:
                // The Up arrow just closes this screen.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onDestroy() {
        // Only an active subscription is unsubscribed, so calling this when it is null or already
        // finished is skipped.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
