/*
 * A date-time dialog built from five NumberPickers. The year range is centred on the initial date,
 * and the day maximum follows the chosen year and month. setInitialDateTime must be called before
 * the dialog is first shown, since onCreate reads it once. Confirm passes the values to the
 * listener with the month shifted to 0-based, then dismisses.
 */
package com.norrarix.bapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.norrarix.bapp.R;

import java.util.Calendar;

/**
 * Wheels for year, month, day, hour and minute. The listener gets the month 0-based, as Calendar
 * uses it.
 */
public class IosDateTimePickerDialog extends Dialog {

    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(int year, int month, int day, int hour, int minute);
    }

    /**
     * Defaults to the time the dialog object is created. setInitialDateTime copies only the
     * millis, so later changes to the caller's Calendar do not reach it.
     */
    private final Calendar initial = Calendar.getInstance();
    private OnDateTimeSelectedListener listener;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;

    public IosDateTimePickerDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    public void setInitialDateTime(Calendar calendar) {
        initial.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ios_datetime_picker);
        int year = initial.get(Calendar.YEAR);
        // The years offered are ten either side of the initial year, 21 in all.
        npYear = picker(R.id.np_year, year - 10, year + 10, year);
        // The wheel shows months 1–12, so Calendar's 0-based month is shifted up by one here and
        // back down on confirm.
        npMonth = picker(R.id.np_month, 1, 12, initial.get(Calendar.MONTH) + 1);
        npDay = picker(R.id.np_day, 1, 31, initial.get(Calendar.DAY_OF_MONTH));
        NumberPicker npHour = picker(R.id.np_hour, 0, 23, initial.get(Calendar.HOUR_OF_DAY));
        NumberPicker npMinute = picker(R.id.np_minute, 0, 59, initial.get(Calendar.MINUTE));
        npYear.setOnValueChangedListener((p, oldValue, newValue) -> updateDays());
        npMonth.setOnValueChangedListener((p, oldValue, newValue) -> updateDays());
        // The day wheel starts at 1–31 and is cut to the real month length here, before the dialog
        // is used.
        updateDays();
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // With no listener set, confirm just dismisses.
                listener.onDateTimeSelected(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue(),
                        npHour.getValue(), npMinute.getValue());
            }
            dismiss();
        });
    }

    private NumberPicker picker(int id, int min, int max, int value) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /** Keeps the day within the chosen month's length. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        // clear() wipes the time-of-day fields, and day 1 always exists, so set cannot roll into
        // another month.
        month.clear();
        month.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        // For example, February gives 28, or 29 in a leap year. NumberPicker pulls a higher
        // current day, such as 31, down to the new maximum.
        npDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
