/*
 * Collects a task's price, pricing mode, hour count and start time, then hands them to the hosting
 * CreateTaskBaseActivity. onCreateView inflates the layout, binds views through initUi, seeds
 * priceTotal, hours, priceType and date from the arguments or from defaults, and wires the
 * listeners. Text watchers keep priceTotal and hours in step with the two edit fields while the
 * summary label mirrors the typed price. Date picking goes through a SwitchDateTimeDialogFragment
 * whose confirm callback checks the chosen hour and writes date in seconds. onNext checks price
 * and hours before passing everything on and asking the activity for step 4.
 */
package de.telvador.presentation.ui.fragments.newtask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import de.telvador.R;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.newtask.CreateTaskBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChooseNewPriceFragment extends Fragment  {
    /**
     * Argument keys read in onCreateView: PRICE as a double, HOURS as an int, TYPE as a String and
     * DATE as a long in seconds since the epoch.
     */
    public static final String PRICE = "price";
    public static final String HOURS = "hours";
    public static final String TYPE = "type";
    public static final String DATE = "date";

    FrameLayout btnComplete;
    TextView taskData;
    TextView taskHours;
    TextView taskPrice;
    EditText priceValue;
    LinearLayout taskDateContainer;
    View priceHourDivider;
    View workHourDivider;
    LinearLayout placeWorkHour;
    LinearLayout placeHourly;
    LinearLayout placePerHour;
    TextView hoursInfo;
    TextView priceInfo;
    CardView btnHourPrice;
    ImageView imgHour;
    View indicatorHourPrice;
    CardView btnFixedPrice;
    ImageView imgFix;
    View indicatorFixedPrice;
    LinearLayout placePriceValue;
    TextView prefixHourWorkValue;
    TextView prefixPriceValue;
    EditText hourValue;
    TextView txtPerHour;


    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    /**
     * Starts at 8 and is kept when the arguments lack PRICE; the price watcher overwrites it on
     * every edit, and 0 stands for no valid price, which onNext rejects.
     */
    private double priceTotal = 8;
    private int hours = 1;
    /**
     * Seconds since the epoch (multiplied by 1000 before building a Date); 0 means unset, and
     * updateDateLabel replaces it with the default start time.
     */
    private long date = 0;
    /**
     * "complete" selects fixed-price mode at startup and any other non-null value selects hourly
     * mode; activePlaceHour and activePlaceFix then write "per_hour" or "complete".
     */
    String priceType ="";
    /**
     * Written only by activePlaceHour and activePlaceFix, always as the opposite of
     * isactivePlaceFix; onNext reads it to decide whether zero hours is an error.
     */
    Boolean isactivePlaceHour;
    Boolean isactivePlaceFix;
    /**
     * Day of year and hour of the earliest accepted start, the current hour plus one; both are
     * recomputed in setupDefaultDate and again in the picker's confirm callback.
     */
    int dayCur;
    int hCur;
    /**
     * Raised on a tap of the date row and lowered 700 ms after the dialog is requested, so
     * repeated taps within that window open only one picker.
     */
    private AtomicBoolean datePickerDelay;
    InputMethodManager imm;
    int dot = 0;
    String oldstr = "";
    String old ="";

    public ChooseNewPriceFragment() {
        datePickerDelay = new AtomicBoolean(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initUi has to run before anything below touches a view field, and it also fetches imm,
        // which the row click listeners use.
        View view = inflater.inflate(R.layout.ct_choose_price_fragment_new, container, false);
        initUi(view);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Missing keys keep the field defaults, so an empty bundle gives a price of 8, one
            // hour and hourly mode.
            this.priceTotal = bundle.getDouble(PRICE, priceTotal);
            this.hours = bundle.getInt(HOURS, hours);
            this.priceType = bundle.getString(TYPE, priceType);
            // An explicit DATE of 0 still ends up at the default time, because updateDateLabel
            // treats 0 as unset and calls setupDefaultDate.
            if(bundle.containsKey(DATE)) {
                date = bundle.getLong(DATE);
                updateDateLabel();
            } else {
                setupDefaultDate();
            }

        }else {
            setupDefaultDate();
        }

        // The watchers are attached further down, so these setText calls do not reparse
        // priceTotal. A fractional price such as 12.5 (12.5 - 12 = 0.5 > 0) shows as "12.50" with
        // a dot separator under Locale.US; 12.0 shows as "12".
        if (this.priceTotal > 0){
            priceValue.setText(String.valueOf(this.priceTotal));
            if (this.priceTotal - (int)this.priceTotal > 0) {
                taskPrice.setText(String.format(Locale.US, "%.2f", this.priceTotal) + " \u20AC");
                priceValue.setText(String.format(Locale.US, "%.2f", this.priceTotal));
            }else {
                taskPrice.setText(String.format("%.0f", this.priceTotal) + " \u20AC");
                priceValue.setText(String.format("%.0f", this.priceTotal));
            }
        }

        // Only a positive count is written into the field; 0 leaves it empty.
        if(hours > 0) {
            hourValue.setText(String.valueOf(hours));
        }

        // bundle.getString with a default never yields null here, so an absent or empty TYPE falls
        // to hourly mode.
        if (priceType!=null){
            if(priceType.equals("complete")) activePlaceFix();
            else activePlaceHour();
        }

        // The flag check comes before showDatePicker so that a second tap during the 700 ms window
        // does nothing.
        taskDateContainer.setOnClickListener(v -> {
                if(!datePickerDelay.get()) {
                    datePickerDelay.set(true);
                    showDatePicker(date);
                }
        });



        btnComplete.setOnClickListener(v -> {
            onNext();
        });

        btnHourPrice.setOnClickListener(v -> {
            activePlaceHour();
        });

        btnFixedPrice.setOnClickListener(v -> {
            activePlaceFix();
        });

        // Tapping anywhere on the row puts the cursor at the end of the hour text, focuses it and
        // asks for the soft keyboard.
        placeWorkHour.setOnClickListener(v -> {
            hourValue.setSelection(hourValue.getText().length());
            hourValue.requestFocus();
            imm.showSoftInput(hourValue, InputMethodManager.SHOW_IMPLICIT);
        });

        placePerHour.setOnClickListener(v -> {
            priceValue.setSelection(priceValue.getText().length());
            priceValue.requestFocus();
            imm.showSoftInput(priceValue, InputMethodManager.SHOW_IMPLICIT);
        });

        // Returning false lets the default IME handling still run; moving focus to the divider
        // fires the focus listener below, which greys the field out again.
        priceValue.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_DONE) {
                priceValue.clearFocus();
                priceHourDivider.requestFocus();
            }
            return false;
        });

        // Focus tints the field, its prefix and its divider blue; losing focus restores the
        // primary text colour and the plain line colour.
        priceValue.setOnFocusChangeListener((v, hasFocus) -> {
           if(hasFocus) {
               priceValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_Azul));
               prefixPriceValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_Azul));
               priceHourDivider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_Azul));
           }else  {
               priceValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryText));
               prefixPriceValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
               priceHourDivider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.line_color));
           }
        });

        // Signed and decimal input is allowed, so digits, '-' and '.' can be typed; the watcher
        // below neutralises the minus sign.
        priceValue.setKeyListener(DigitsKeyListener.getInstance(true,true));
        priceValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }



            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A trailing '.' or any '-' gives priceTotal 0 and a "0 €" label; otherwise the
                // raw text is parsed. For example "12." gives 0, then "12.5" gives 12.5 and the
                // label "12.5 €", unformatted.
                String semicolon = s.toString();
                if(s.length()> 0) {
                    if (semicolon.endsWith(".") || semicolon.contains("-")) {
                        priceTotal = 0l;
                        taskPrice.setText("0 \u20AC");
                    } else {
                        priceTotal = Double.valueOf(s.toString());
                        old = s.toString();
                        taskPrice.setText(s.toString() + " \u20AC");
                    }
                }else {
                    priceTotal = 0l;
                    taskPrice.setText("0 \u20AC");
                }



            }
            @Override
            public void afterTextChanged(Editable s) {
                // A leading '.' becomes "0." plus the rest, e.g. ".5" becomes "0.5"; setText
                // re-enters the watcher, which then parses 0.5, and the cursor is moved to the
                // end. Text starting with '-' is cleared, and the re-entry with empty text sets
                // priceTotal to 0.
                String text = s.toString();
                if (text.startsWith(".")) {
                    text = "0" + text;
                    priceValue.setText(text);
                    priceValue.setSelection(text.length());
                }
                if (text.startsWith("-")){
                    priceValue.setText("");
                }
            }
        });


        // Signed but not decimal, so the hour field takes digits and '-' only.
        hourValue.setKeyListener(DigitsKeyListener.getInstance(true,false));
        old ="";
        hourValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }



            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text made of digits updates hours, so text containing '-' leaves the
                // previous value until afterTextChanged clears the field, and that empty re-entry
                // sets hours to 0.
                if(s.length()>0) {
                    if ((s.toString().matches("[0-9]+") && !s.toString().contains("-"))) {
                        hours = Integer.valueOf(s.toString());
                    }
                }
                else hours = 0;

            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.startsWith("-")){
                    hourValue.setText("");
                }
            }
        });


        // Same focus tinting as the price field, applied to the hour field, its prefix and the
        // work divider.
        hourValue.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                hourValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_Azul));
                prefixHourWorkValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_Azul));
                workHourDivider.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_Azul));
            }else  {
                hourValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryText));
                prefixHourWorkValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryText));
                workHourDivider.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.line_color));
            }
        });



        return view;
    }

    /**
     * Removes every whitespace character and returns the rest, e.g. "1 2" becomes "12".
     */
    private String isDigit(String s) {
        s = s.replaceAll("\\s+","");
        return s;

    }


    /**
     * Binds each view field from the inflated layout; imm is taken from the activity, so the
     * fragment must already be attached.
     */
    public void initUi(View view){
        btnComplete = view.findViewById(R.id.btn_complete_layout);
        taskData = view.findViewById(R.id.date_task);
        taskHours = view.findViewById(R.id.hours_task);
        taskPrice = view.findViewById(R.id.task_price);
        priceValue = view.findViewById(R.id.price_value);
        taskDateContainer = view.findViewById(R.id.task_date_place);
        priceHourDivider = view.findViewById(R.id.price_per_hour_divider);
        workHourDivider = view.findViewById(R.id.work_divider);
        placeWorkHour = view.findViewById(R.id.place_work_hour);
        placeHourly = view.findViewById(R.id.place_hourly);
        placePerHour = view.findViewById(R.id.place_per_hour);
        hoursInfo = view.findViewById(R.id.hours_info);
        priceInfo = view.findViewById(R.id.price_info);
        btnHourPrice = view.findViewById(R.id.btn_hour_price);
        imgHour = view.findViewById(R.id.img_hour);
        indicatorHourPrice = view.findViewById(R.id.indicator_hour_price);
        btnFixedPrice = view.findViewById(R.id.btn_fixed_price);
        imgFix = view.findViewById(R.id.img_fix);
        indicatorFixedPrice = view.findViewById(R.id.indicator_fixed_price);
        placePriceValue = view.findViewById(R.id.place_price_value);
        prefixHourWorkValue = view.findViewById(R.id.prefix_hour_work_value);
        prefixPriceValue = view.findViewById(R.id.prefix_price_value);
        hourValue = view.findViewById(R.id.hour_value);
        txtPerHour = view.findViewById(R.id.txt_per_hour);
        imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
    }

    /**
     * Switches the selector to hourly mode: highlights the hour card, shows the hourly row and
     * hides the price info. INVISIBLE keeps the layout space, so nothing shifts.
     */
    public void activePlaceHour(){
        priceType = "per_hour";
        imgHour.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_alarm_blue_24dp));
        imgFix.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_fixed_price_grey));
        indicatorHourPrice.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_Azul));
        indicatorFixedPrice.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
        txtPerHour.setText(getString(R.string.price_per_hour));
        btnHourPrice.setCardElevation(8);
        btnFixedPrice.setCardElevation(0);
        isactivePlaceHour = true;
        isactivePlaceFix = false;
        placeHourly.setVisibility(View.VISIBLE);
        priceInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of activePlaceHour for fixed-price mode. The hourly row is only hidden, so any typed
     * hours remain and onNext still passes them on.
     */
    public void activePlaceFix(){
        priceType = "complete";
        imgHour.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_alarm_black_24dp));
        imgFix.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_fixed_price_blue));
        indicatorHourPrice.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
        indicatorFixedPrice.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_Azul));
        btnHourPrice.setCardElevation(0);
        btnFixedPrice.setCardElevation(8);
        txtPerHour.setText(getString(R.string.txt_fixed_price));
        isactivePlaceHour = false;
        isactivePlaceFix = true;
        placeHourly.setVisibility(View.INVISIBLE);
        priceInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Default start is the current time plus one hour with seconds cleared. At 14:25 hCur becomes
     * 15 and the start is 15:25:00; at 23:30 hour 24 rolls the lenient calendar over to 00:30 the
     * next day.
     */
    private void setupDefaultDate() {
        Calendar calendar = GregorianCalendar.getInstance();
        dayCur = calendar.get(Calendar.DAY_OF_YEAR);
        hCur = calendar.get(Calendar.HOUR_OF_DAY);// for 24 hour format
        int m = calendar.get(Calendar.MINUTE);
        hCur = hCur + 1;
        calendar.set(Calendar.HOUR_OF_DAY, hCur);
        calendar.set(Calendar.MINUTE, m);
        calendar.set(Calendar.SECOND, 0);

        // dayCur is read again after the hour shift, so it names the day the default lands on. At
        // 23:30 that is the following day.
        dayCur = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.add(Calendar.DAY_OF_YEAR, 0);
        // Dividing by 1000 drops the leftover milliseconds, so date is whole seconds.
        date = calendar.getTimeInMillis()/ 1000;

        updateDateLabel();
    }

    /**
     * The flag reset is posted on the main looper, 700 ms after the dialog is requested.
     */
    private void showDatePicker(long defDate) {
        Handler handler = new Handler(Looper.getMainLooper());
        callSwitchDateTimeDialog(defDate);
        handler.postDelayed(() -> datePickerDelay.set(false), 700);
    }


    /**
     * Reuses a dialog already registered under TAG_DATETIME_FRAGMENT; only a newly built one gets
     * the title, button labels and default minute of 0.
     */
    private void callSwitchDateTimeDialog(long defDate) {
        SwitchDateTimeDialogFragment dateTimeFragment = (SwitchDateTimeDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(
                TAG_DATETIME_FRAGMENT);

        if (dateTimeFragment == null) {
            // Construct SwitchDateTimePicker
            dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.ct_start_date),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel)
            );


            dateTimeFragment.setDefaultMinute(0);
            dateTimeFragment.set24HoursMode(true);
        }

        // Assign values
        Calendar cal = Calendar.getInstance();
        // The dialog opens on the stored date unless that lies in the past, in which case it opens
        // on now; a date from yesterday therefore opens at the current moment.
        Calendar defCal = Calendar.getInstance();
        defCal.setTimeInMillis(defDate * 1000);
        if(cal.getTimeInMillis() > defCal.getTimeInMillis()) {
            defCal = cal;
        }

        dateTimeFragment.set24HoursMode(true);

        // Picking is bounded from midnight at the start of today to midnight on 31 December ten
        // years after the current year.
        dateTimeFragment.setMinimumDateTime(new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTime()
        );
        dateTimeFragment.setMaximumDateTime(new GregorianCalendar(cal.get(Calendar.YEAR)+10, Calendar.DECEMBER, 31).getTime()
        );
        // If the month-and-day format is refused, the exception is swallowed and the dialog keeps
        // its own format.
        try {
            dateTimeFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {

        }
        // Set listener
        dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                Calendar startEventDate = Calendar.getInstance();
                startEventDate.setTime(date);
                int hoursee = startEventDate.get(Calendar.HOUR_OF_DAY);
                int mine = startEventDate.get(Calendar.MINUTE);

                int day = startEventDate.get(Calendar.DAY_OF_YEAR);
                Calendar now = Calendar.getInstance();
                // hCur and dayCur come from the moment of confirmation, not from when the dialog
                // opened. With now at 14:10, hCur is 15: today 14:50 is rejected with a toast,
                // today 15:00 is accepted, and tomorrow 09:00 is accepted.
                hCur = now.get(Calendar.HOUR_OF_DAY) + 1;
                dayCur = now.get(Calendar.DAY_OF_YEAR);
                int yearPicked = startEventDate.get(Calendar.YEAR);
                int yearCur = now.get(Calendar.YEAR);

                // Only the hour is compared with hCur; minutes are ignored. An earlier hour is
                // rejected on dayCur or an earlier date, and any hour is accepted on a later
                // date.
                if ( hoursee < hCur){
                    if(yearPicked < yearCur || (yearPicked == yearCur && day <= dayCur)){
                        Toast.makeText(YesmanApplication.context, getString(R.string.time_wrong),Toast.LENGTH_SHORT).show();
                    }else {
                        startEventDate.set(Calendar.DAY_OF_YEAR, day);
                        startEventDate.set(Calendar.HOUR_OF_DAY, hoursee);
                        startEventDate.set(Calendar.MINUTE, mine);
                        // Stored in seconds, the same unit as setupDefaultDate, and the labels are
                        // refreshed from it.
                        ChooseNewPriceFragment.this.date = startEventDate.getTime().getTime()/1000;
                        updateDateLabel();
                    }

                }else {
                    startEventDate.set(Calendar.DAY_OF_YEAR, day);
                    startEventDate.set(Calendar.HOUR_OF_DAY, hoursee);
                    startEventDate.set(Calendar.MINUTE, mine);
                    ChooseNewPriceFragment.this.date = startEventDate.getTime().getTime()/1000;
                    updateDateLabel();
                }

            }

            @Override
            public void onNegativeButtonClick(Date date) {
            }
        });

        // The calendar view and the default time are set before show, so the dialog opens on the
        // day chosen above.
        dateTimeFragment.startAtCalendarView();


        dateTimeFragment.setDefaultDateTime(defCal.getTime());
        dateTimeFragment.show(getActivity().getSupportFragmentManager(), TAG_DATETIME_FRAGMENT);
    }

    /**
     * Writes the time as HH:mm and the day as dd MMM in the default locale; a date of 0 goes to
     * setupDefaultDate, which sets a non-zero date and calls back here once.
     */
    private void updateDateLabel() {
        if (date != 0) {
            SimpleDateFormat timeHour = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat dateMonthy = new SimpleDateFormat("dd MMM", Locale.getDefault());
           taskHours.setText(timeHour.format(new Date(date * 1000)));
            taskData.setText(dateMonthy.format(new Date(date * 1000)));

        } else {
            setupDefaultDate();
        }
    }

    /**
     * Checks run in order: a zero price blocks first, then zero hours blocks only in hourly mode.
     * Otherwise price, hours, type and date are handed to the activity, which is cast to
     * CreateTaskBaseActivity, before step 4 is requested. Nothing happens while the fragment is
     * detached.
     */
    private void onNext() {
        if(getActivity() != null) {
            if(priceTotal == 0) {
                ((CreateTaskBaseActivity)getActivity())
                        .showAlert(getString(R.string.title_error), getString(R.string.price_error));

            } else if (hours ==0 && isactivePlaceHour==true) {
                ((CreateTaskBaseActivity)getActivity())
                        .showAlert(getString(R.string.title_error), getString(R.string.hours_error));
            } else {
                ((CreateTaskBaseActivity) getActivity())
                        .setPrice(priceTotal, hours, priceType);
                ((CreateTaskBaseActivity) getActivity()).setDate(date);
                ((CreateTaskBaseActivity) getActivity()).showStep(4);
            }
        }
    }
}
