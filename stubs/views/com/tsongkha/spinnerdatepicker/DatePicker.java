// Stand-in for SpinnerDatePicker's DatePicker (the library is not served here): day, month and year spinners that
// keep the date real (no 31 April) and between the minimum and the maximum.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker extends LinearLayout {
    private final Calendar minDate;
    private final Calendar maxDate;
    private final NumberPicker day;
    private final NumberPicker month;
    private final NumberPicker year;

    DatePicker(Context context, Calendar minDate, Calendar maxDate, boolean showDaySpinner) {
        super(context);
        this.minDate = minDate;
        this.maxDate = maxDate;
        setGravity(Gravity.CENTER);
        day = addSpinner(1, 31);
        // Months stay 0 to 11 and days 1 to the month's length even in the minimum or maximum
        // year, so the user can scroll past either bound and setDate then snaps the spinners back;
        // the library narrows the spinners' ranges instead.
        month = addSpinner(0, 11);
        month.setDisplayedValues(DateFormatSymbols.getInstance().getShortMonths());
        year = addSpinner(minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR));
        day.setVisibility(showDaySpinner ? VISIBLE : GONE);
    }

    public int getYear() {
        return year.getValue();
    }

    public int getMonth() {
        return month.getValue();
    }

    public int getDayOfMonth() {
        return day.getValue();
    }

    void setDate(Calendar date) {
        Calendar shown = date.before(minDate) ? minDate : date.after(maxDate) ? maxDate : date;
        year.setValue(shown.get(Calendar.YEAR));
        month.setValue(shown.get(Calendar.MONTH));
        day.setMaxValue(shown.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(shown.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addSpinner(int min, int max) {
        NumberPicker spinner = new NumberPicker(getContext());
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        spinner.setOnValueChangedListener((picker, oldValue, newValue) -> {
            Calendar date = new GregorianCalendar(year.getValue(), month.getValue(), 1);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            setDate(date);
        });
        addView(spinner);
        return spinner;
    }
}
