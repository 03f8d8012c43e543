/*
 * Spinner adapter listing the values for one part of a date or time, chosen by a type string. The
 * types are short month names, the current year and the next two, 24 hours, 60 minutes, or the
 * days of one month. getCount and getItem each map the type string to an internal code and then
 * pick a count or a text; an unknown type gives zero items and an empty string. Rows are built
 * through the photopicker ViewHolder. Mode 1 styles the closed spinner's shown value, and mode 0
 * styles dropdown rows, where the spinner's selected row gets its own colour.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import de.telvador.R;
import de.telvador.presentation.ui.photopicker.CustomSpinner;
import de.telvador.presentation.ui.photopicker.SpinnerItemRelativeLayout;
import de.telvador.presentation.ui.photopicker.ViewHolder;
import de.telvador.presentation.ui.utils.Dp;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatesAdapter extends BaseAdapter implements SpinnerAdapter {

    /**
     * Pixel sizes are converted from dp once, when the class loads.
     */
    private static final int DP_1 = Dp.toPx(1), DP_10 = Dp.toPx(10), DP_18 = Dp.toPx(18);

    private static final int COLOR_TITLE = Color.parseColor("#616569");
    private static final int COLOR_TITLE_ITEM = Color.parseColor("#2E3033");
    private static final int COLOR_TITLE_CURRENT = Color.parseColor("#5181B8");

    // "months" "years" "days" "hours" "minutes"
    private String spinnerType;

    /**
     * Only the array for this adapter's type is filled; the others stay null.
     */
    private String[] monthNames, yearsNames;
    private int daysCount;

    private CustomSpinner spinner;


    /**
     * Used only for the "days" type; hours and minutes need no data, and months and years use the
     * other constructor.
     */
    public DatesAdapter(CustomSpinner spinner, int year, int month) {

        spinnerType = "days";

        this.spinner = spinner;

        // создаем нужное количество полей исходя из дня месяца
        GregorianCalendar calendar = new GregorianCalendar(year, month, 0);
        // Day 0 rolls back to the last day of the previous zero-based month, so a 1-based month
        // number gives that month's length, e.g. month 2 lands on the end of February and yields
        // 28 or 29.
        daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // получим количество дней в данном месяце


    }

    /**
     * Fills data only for "months" and "years"; creating "days" here leaves daysCount at 0, so the
     * spinner is empty.
     */
    public DatesAdapter(CustomSpinner spinner, String spinnerType) {

        this.spinner = spinner;
        this.spinnerType = spinnerType;


        switch (this.spinnerType) {
            case "months":
                DateFormatSymbols symbols = new DateFormatSymbols(); // Сокращенные названия месяцев
                this.monthNames = symbols.getShortMonths(); // Получаем массив с названиями месяцев
                break;

            case "years":
                Calendar calendar = GregorianCalendar.getInstance(); // Создаем объект класса Календарь

                // Computed once at construction, e.g. a current year Y gives Y, Y+1 and Y+2 as
                // strings.
                String[] arrayYears = {
                        Integer.toString(calendar.get(Calendar.YEAR)),
                        Integer.toString(calendar.get(Calendar.YEAR) + 1),
                        Integer.toString(calendar.get(Calendar.YEAR) + 2)
                }; // Текущий год и два следующих

                this.yearsNames = arrayYears; // Получаем массив с годами
                break;

        }

    }

    @Override
    public int getCount() {

        // Codes used below: months 0, years 1, minutes 2, hours 3, days 4, and -1 for anything
        // else, which falls through to return 0.
        int typeSp;

        switch (this.spinnerType) {
            case "months": //Месяц
                typeSp = 0;
                break;
            case "years": //Год
                typeSp = 1;
                break;
            case "hours": //Часы
                typeSp = 3;
                break;
            case "days": //Дни
                typeSp = 4;
                break;
            case "minutes": //Минуты
                typeSp = 2;
                break;
            default:
                typeSp = -1;
                break;
        }

        switch (typeSp) {
            case 0:
                return monthNames.length;
            case 1:
                return yearsNames.length;
            case 2:
                return 60;
            case 3:
                return 24;
            case 4:
                return daysCount;

        }

        return 0;

    }

    @Override
    public String getItem(int position) {

        int typeSp;

        switch (this.spinnerType) {
            case "months": //Месяц
                typeSp = 0;
                break;
            case "years": //Год
                typeSp = 1;
                break;
            case "hours": //Часы
                typeSp = 3;
                break;
            case "days": //Дни
                typeSp = 4;
                break;
            case "minutes": //Минуты
                typeSp = 2;
                break;
            default:
                typeSp = -1;
                break;
        }

        switch (typeSp) {

            case 0:

                return monthNames[position];

            case 1:

                return yearsNames[position];

            case 2:

                // Minutes and hours are zero-padded from 0, e.g. position 5 becomes "05".
                return String.format("%02d", position);

            case 3:

                return String.format("%02d", position);

            case 4:

                // Days are 1-based, so position 0 shows "01" and the last position shows
                // daysCount.
                return String.format("%02d", (position + 1));
        }


        return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Reuses the holder kept in the recycled view's tag when there is one; mode 1 asks for the
        // closed-spinner look.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
        }
        return holder.getView(spinner.getContext(), convertView, position, 1, getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Mode 0 requests the dropdown row look.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
        }
        return holder.getView(spinner.getContext(), convertView, position, 0, getItem(position));
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the type and count stay the same.
        return position;
    }

    private class Holder extends ViewHolder<String> {

        private ImageView thumbnailImageView;
        private TextView title, photosCount;
        private SpinnerItemRelativeLayout main;
        private View viewPaddingTop, viewPaddingBottom;

        @Override
        public View initialize(Context context, int position) {
            // The album spinner row is reused with its photo count and thumbnail hidden, so only
            // the title shows.
            main = (SpinnerItemRelativeLayout) LayoutInflater.from(context).inflate(R.layout.adapter_album_spinner, null);
            title = main.findViewById(R.id.tv_title);
            photosCount = main.findViewById(R.id.tv_photos_count);
            thumbnailImageView = main.findViewById(R.id.tiv_album_image);
            viewPaddingTop = main.findViewById(R.id.view_padding_top);
            viewPaddingBottom = main.findViewById(R.id.view_padding_bottom);

            photosCount.setVisibility(View.GONE);
            thumbnailImageView.setVisibility(View.GONE);

            return main;
        }

        @Override
        public void update(Context context, int position, int mode, String item) {
            if (item != null) {
                title.setText(item);
            }

            // 0 - выпадающий список, 1 - выбранный элемент
            if (mode == 0) {
                main.setPadding(DP_10, DP_10, DP_10, DP_10);
                main.setIsCustomMeasure(true);
                // Spacer views pad the top of the first row and the bottom of the last; with a
                // single item, only the top spacer shows, because the first branch wins.
                if (position == 0) {
                    viewPaddingTop.setVisibility(View.VISIBLE);
                    viewPaddingBottom.setVisibility(View.GONE);
                } else if (position == getCount() - 1) {
                    viewPaddingTop.setVisibility(View.GONE);
                    viewPaddingBottom.setVisibility(View.VISIBLE);
                } else {
                    viewPaddingTop.setVisibility(View.GONE);
                    viewPaddingBottom.setVisibility(View.GONE);
                }
                title.setTextSize(16);
                // The row matching the spinner's current selection is drawn in the highlight
                // colour; without a spinner, every row uses the item colour.
                if (spinner != null && spinner.getSelectedItemPosition() == position) {
                    title.setTextColor(COLOR_TITLE_CURRENT);
                } else {
                    title.setTextColor(COLOR_TITLE_ITEM);
                }
            } else if (mode == 1) {
                main.setPadding(0, 0, DP_18, 0);
                main.setIsCustomMeasure(false);
                viewPaddingTop.setVisibility(View.GONE);
                viewPaddingBottom.setVisibility(View.GONE);
                // 8dp horizontal and 4dp vertical padding, built from the 1dp pixel size.
                title.setPadding(DP_1 * 8, DP_1 * 4, DP_1 * 8, DP_1 * 4);
                title.setTextSize(18);
                title.setTextColor(COLOR_TITLE);
            }
        }

        /**
         * Nothing is held that needs releasing.
         */
        @Override
        public void clear() {

        }
    }
}
