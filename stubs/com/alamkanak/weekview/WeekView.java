// Stand-in for Android Week View (com.alamkanak.weekview), in the API of the fork the app was
// written against; the served 1.2.6 has another API and needs the old support library. It shows
// three days side by side, each as a column of 24 hours under a header with the day's name and
// number, and the hours in a column on the left. It draws the events its MonthLoader returns for
// the month of the first day shown and the months before and after (events that overlap share
// the width), and reports a tap on one. A horizontal drag or fling moves by whole days, a vertical
// drag scrolls the hours.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeekView extends View {

    /**
     * Fixed at three in this stub, whereas the library's WeekView lets the number of visible days
     * be set.
     */
    private static final int NUMBER_OF_VISIBLE_DAYS = 3;
    private static final int DEFAULT_EVENT_COLOR = 0xff6f9fd8;
    private static final int TODAY_BACKGROUND_COLOR = 0xffe8f0fb;
    private static final int TODAY_HEADER_COLOR = 0xff0a6dcc;
    private static final int HEADER_BACKGROUND_COLOR = 0xfff4f5f7;

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface ScrollListener {
        /**
         * oldFirstVisibleDay is null the first time.
         */
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);
    }

    private final Paint headerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final TextPaint eventTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float hourHeight;
    private final float padding;
    private final float headerHeight;
    private final GestureDetector gestureDetector;

    private Calendar firstVisibleDay;
    private boolean firstDayReported;
    // Offset of the day columns during a horizontal drag, in pixels; positive shows earlier days.
    private float dragX;
    // Pixels of the hours scrolled out above the view.
    private float scrollY;
    private Boolean horizontalDrag;
    private int flingDays;

    private MonthLoader monthLoader;
    private DateTimeInterpreter dateTimeInterpreter = new DateTimeInterpreter() {
        @Override
        public String interpretWeekday(Calendar date) {
            return new SimpleDateFormat("EEE", Locale.getDefault()).format(date.getTime());
        }

        @Override
        public String interpretDay(Calendar date) {
            return String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public String interpretTime(int hour) {
            return String.format(Locale.getDefault(), "%02d:00", hour);
        }

        @Override
        public String interpretPeriod(int periodIndex) {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(periodIndex / 12, periodIndex % 12, 1);
            return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(month.getTime());
        }
    };
    private EventClickListener eventClickListener;
    private ScrollListener scrollListener;

    private int loadedPeriod = Integer.MIN_VALUE;
    private final List<WeekViewEvent> events = new ArrayList<>();
    // What the last onDraw showed, for taps.
    private final List<RectF> eventRects = new ArrayList<>();
    private final List<WeekViewEvent> rectEvents = new ArrayList<>();

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Here the attributes only go to View, and the text size, paddings, hour height and
        // colours are fixed; the library's WeekView reads these from its XML attributes.
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        hourHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        headerTextPaint.setTextSize(textSize);
        headerTextPaint.setTextAlign(Paint.Align.CENTER);
        timeTextPaint.setTextSize(textSize);
        timeTextPaint.setColor(Color.DKGRAY);
        eventTextPaint.setTextSize(textSize);
        eventTextPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.LTGRAY);
        Paint.FontMetrics fm = headerTextPaint.getFontMetrics();
        headerHeight = 2 * (fm.descent - fm.ascent) + 3 * padding;
        firstVisibleDay = startOfDay(Calendar.getInstance());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                horizontalDrag = null;
                flingDays = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (horizontalDrag == null) {
                    horizontalDrag = Math.abs(distanceX) > Math.abs(distanceY);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (horizontalDrag) {
                    dragX -= distanceX;
                    float dayWidth = dayWidth();
                    while (dayWidth > 0 && dragX >= dayWidth) {
                        dragX -= dayWidth;
                        moveFirstVisibleDay(-1);
                    }
                    while (dayWidth > 0 && dragX <= -dayWidth) {
                        dragX += dayWidth;
                        moveFirstVisibleDay(1);
                    }
                } else {
                    scrollY += distanceY;
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Boolean.TRUE.equals(horizontalDrag)) {
                    // A fling moves exactly one day here, and the move takes effect at once on
                    // release; the library's WeekView animates flings and snapping with a
                    // scroller.
                    flingDays = velocityX > 0 ? -1 : 1;
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (eventClickListener == null || e.getY() < headerHeight || e.getX() < timeColumnWidth()) {
                    return false;
                }
                for (int i = eventRects.size() - 1; i >= 0; i--) {
                    if (eventRects.get(i).contains(e.getX(), e.getY())) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        eventClickListener.onEventClick(rectEvents.get(i), new RectF(eventRects.get(i)));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        monthLoader = new MonthLoader(listener);
        loadedPeriod = Integer.MIN_VALUE;
        invalidate();
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        dateTimeInterpreter = interpreter;
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public Calendar getFirstVisibleDay() {
        return (Calendar) firstVisibleDay.clone();
    }

    /**
     * Shows the date's day first.
     */
    public void goToDate(Calendar date) {
        dragX = 0;
        Calendar day = startOfDay(date);
        if (!day.equals(firstVisibleDay)) {
            Calendar old = firstVisibleDay;
            firstVisibleDay = day;
            reportFirstVisibleDay(old);
        }
        invalidate();
    }

    /**
     * Scrolls the hour (0-24) to the top, or as far as the day goes.
     */
    public void goToHour(double hour) {
        scrollY = (float) (Math.max(0, Math.min(hour, 24)) * hourHeight);
        invalidate();
    }

    private void moveFirstVisibleDay(int days) {
        Calendar old = firstVisibleDay;
        firstVisibleDay = (Calendar) old.clone();
        firstVisibleDay.add(Calendar.DATE, days);
        reportFirstVisibleDay(old);
    }

    private void reportFirstVisibleDay(Calendar old) {
        firstDayReported = true;
        if (scrollListener != null) {
            scrollListener.onFirstVisibleDayChanged((Calendar) firstVisibleDay.clone(), old == null ? null : (Calendar) old.clone());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && Boolean.TRUE.equals(horizontalDrag)) {
            // Snap to whole days: a fling moves one day its way, otherwise the nearer day wins.
            int days = flingDays != 0 ? flingDays
                    : dragX > dayWidth() / 2 ? -1 : dragX < -dayWidth() / 2 ? 1 : 0;
            dragX = 0;
            if (days != 0) {
                moveFirstVisibleDay(days);
            }
            horizontalDrag = null;
            invalidate();
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Wide enough for every hour's label and the period's label above them.
     */
    private float timeColumnWidth() {
        String period = dateTimeInterpreter.interpretPeriod(MonthLoader.toPeriodIndex(firstVisibleDay));
        float width = period != null ? timeTextPaint.measureText(period) : 0;
        for (int hour = 0; hour < 24; hour++) {
            String label = dateTimeInterpreter.interpretTime(hour);
            if (label != null) {
                width = Math.max(width, timeTextPaint.measureText(label));
            }
        }
        return width + 2 * padding;
    }

    private float dayWidth() {
        return (getWidth() - timeColumnWidth()) / NUMBER_OF_VISIBLE_DAYS;
    }

    /**
     * Loads the month of the first day shown and its neighbours when that month changes.
     */
    private void loadEvents() {
        int period = MonthLoader.toPeriodIndex(firstVisibleDay);
        if (monthLoader == null || period == loadedPeriod) {
            return;
        }
        loadedPeriod = period;
        events.clear();
        for (int p = period - 1; p <= period + 1; p++) {
            List<? extends WeekViewEvent> loaded = monthLoader.onLoad(p);
            if (loaded != null) {
                events.addAll(loaded);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!firstDayReported) {
            reportFirstVisibleDay(null);
        }
        loadEvents();
        eventRects.clear();
        rectEvents.clear();
        float timeWidth = timeColumnWidth();
        float dayWidth = dayWidth();
        scrollY = Math.max(0, Math.min(scrollY, 24 * hourHeight - (getHeight() - headerHeight)));
        Calendar today = startOfDay(Calendar.getInstance());
        float dayBottom = Math.min(getHeight(), headerHeight + 24 * hourHeight - scrollY);

        // Day columns, hour lines, then the events over them.
        canvas.save();
        canvas.clipRect(timeWidth, headerHeight, getWidth(), getHeight());
        for (int i = -1; i <= NUMBER_OF_VISIBLE_DAYS; i++) {
            Calendar day = (Calendar) firstVisibleDay.clone();
            day.add(Calendar.DATE, i);
            float left = timeWidth + i * dayWidth + dragX;
            if (day.equals(today)) {
                fillPaint.setColor(TODAY_BACKGROUND_COLOR);
                canvas.drawRect(left, headerHeight, left + dayWidth, dayBottom, fillPaint);
            }
            canvas.drawLine(left, headerHeight, left, dayBottom, linePaint);
        }
        for (int hour = 1; hour <= 24; hour++) {
            float y = headerHeight + hour * hourHeight - scrollY;
            canvas.drawLine(timeWidth, y, getWidth(), y, linePaint);
        }
        for (int i = -1; i <= NUMBER_OF_VISIBLE_DAYS; i++) {
            Calendar day = (Calendar) firstVisibleDay.clone();
            day.add(Calendar.DATE, i);
            drawEventsOfDay(canvas, day, timeWidth + i * dayWidth + dragX, dayWidth);
        }
        canvas.restore();

        // Hours on the left.
        canvas.save();
        canvas.clipRect(0, headerHeight, timeWidth, getHeight());
        Paint.FontMetrics fm = timeTextPaint.getFontMetrics();
        for (int hour = 0; hour < 24; hour++) {
            String label = dateTimeInterpreter.interpretTime(hour);
            if (label != null) {
                canvas.drawText(label, padding, headerHeight + hour * hourHeight - scrollY - fm.ascent + padding, timeTextPaint);
            }
        }
        canvas.restore();

        // Header: the corner, then the days' names and numbers.
        fillPaint.setColor(HEADER_BACKGROUND_COLOR);
        canvas.drawRect(0, 0, getWidth(), headerHeight, fillPaint);
        canvas.drawLine(0, headerHeight, getWidth(), headerHeight, linePaint);
        Paint.FontMetrics hfm = headerTextPaint.getFontMetrics();
        float line = hfm.descent - hfm.ascent;
        String period = dateTimeInterpreter.interpretPeriod(MonthLoader.toPeriodIndex(firstVisibleDay));
        if (period != null) {
            timeTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(period, timeWidth / 2, padding - hfm.ascent, timeTextPaint);
            timeTextPaint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.save();
        canvas.clipRect(timeWidth, 0, getWidth(), headerHeight);
        for (int i = -1; i <= NUMBER_OF_VISIBLE_DAYS; i++) {
            Calendar day = (Calendar) firstVisibleDay.clone();
            day.add(Calendar.DATE, i);
            float center = timeWidth + i * dayWidth + dragX + dayWidth / 2;
            boolean isToday = day.equals(today);
            headerTextPaint.setColor(isToday ? TODAY_HEADER_COLOR : Color.DKGRAY);
            headerTextPaint.setTypeface(Typeface.DEFAULT);
            String weekday = dateTimeInterpreter.interpretWeekday(day);
            if (weekday != null) {
                canvas.drawText(weekday, center, padding - hfm.ascent, headerTextPaint);
            }
            headerTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            String number = dateTimeInterpreter.interpretDay(day);
            if (number != null) {
                canvas.drawText(number, center, 2 * padding + line - hfm.ascent, headerTextPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Lays out the day's part of every event that overlaps it. Events that overlap each other
     * (directly or through others) form a group and split the width into columns; each takes the
     * first column free at its start.
     */
    private void drawEventsOfDay(Canvas canvas, Calendar day, float left, float dayWidth) {
        Calendar dayEnd = (Calendar) day.clone();
        dayEnd.add(Calendar.DATE, 1);
        List<WeekViewEvent> dayEvents = new ArrayList<>();
        for (WeekViewEvent event : events) {
            if (event.getStartTime().before(dayEnd) && event.getEndTime().after(day)) {
                dayEvents.add(event);
            }
        }
        Collections.sort(dayEvents, (a, b) -> a.getStartTime().compareTo(b.getStartTime()));

        List<WeekViewEvent> group = new ArrayList<>();
        Map<WeekViewEvent, Integer> columnOf = new HashMap<>();
        List<Calendar> columnEnds = new ArrayList<>();
        Calendar groupEnd = null;
        for (WeekViewEvent event : dayEvents) {
            if (groupEnd != null && !event.getStartTime().before(groupEnd)) {
                drawGroup(canvas, group, columnOf, columnEnds.size(), day, dayEnd, left, dayWidth);
                group.clear();
                columnOf.clear();
                columnEnds.clear();
            }
            int column = 0;
            while (column < columnEnds.size() && columnEnds.get(column).after(event.getStartTime())) {
                column++;
            }
            if (column == columnEnds.size()) {
                columnEnds.add(event.getEndTime());
            } else {
                columnEnds.set(column, event.getEndTime());
            }
            columnOf.put(event, column);
            group.add(event);
            if (group.size() == 1 || event.getEndTime().after(groupEnd)) {
                groupEnd = event.getEndTime();
            }
        }
        drawGroup(canvas, group, columnOf, columnEnds.size(), day, dayEnd, left, dayWidth);
    }

    private void drawGroup(Canvas canvas, List<WeekViewEvent> group, Map<WeekViewEvent, Integer> columnOf, int columns,
                           Calendar day, Calendar dayEnd, float left, float dayWidth) {
        float gap = padding / 2;
        for (WeekViewEvent event : group) {
            int column = columnOf.get(event);
            float startMinutes = event.getStartTime().after(day) ? minutesOfDay(event.getStartTime()) : 0;
            float endMinutes = event.getEndTime().before(dayEnd) ? minutesOfDay(event.getEndTime()) : 24 * 60;
            RectF rect = new RectF(
                    left + column * dayWidth / columns + gap,
                    headerHeight + startMinutes / 60 * hourHeight - scrollY,
                    left + (column + 1) * dayWidth / columns - gap,
                    headerHeight + endMinutes / 60 * hourHeight - scrollY);
            if (rect.width() <= 0 || rect.height() <= 0) {
                continue;
            }
            fillPaint.setColor(event.getColor() != 0 ? event.getColor() : DEFAULT_EVENT_COLOR);
            canvas.drawRect(rect, fillPaint);
            if (event.getName() != null && rect.width() > 2 * padding) {
                StaticLayout text = new StaticLayout(event.getName(), eventTextPaint, (int) (rect.width() - 2 * padding),
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                canvas.save();
                canvas.clipRect(rect);
                canvas.translate(rect.left + padding, rect.top + padding);
                text.draw(canvas);
                canvas.restore();
            }
            // Only the part below the header can be tapped.
            if (rect.bottom > headerHeight) {
                rect.top = Math.max(rect.top, headerHeight);
                eventRects.add(rect);
                rectEvents.add(event);
            }
        }
    }

    private static float minutesOfDay(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    private static Calendar startOfDay(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
