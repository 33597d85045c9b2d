/*
 * Shows a multi-choice AlertDialog of localized weekday names, ticked from the given string. A
 * shared checked array records each toggle, and confirm builds the result from it. Cancel calls
 * nothing.
 */
package com.norrarix.bapp.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.norrarix.bapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The seven localized day names, Monday to Sunday, with the days in the given comma-separated
 * string ticked. Confirm hands back the ticked names joined with "," in that order, "" for none.
 */
public class WeekMultiSelectDialog {
    private static final int[] DAYS = {R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};

    public interface OnDaysSelectedListener {
        void onDaysSelected(String days);
    }

    public static AlertDialog show(Context context, String selectedDays, OnDaysSelectedListener listener) {
        String[] names = new String[DAYS.length];
        boolean[] checked = new boolean[DAYS.length];
        // Matching is by the localized names, split on "," as they are, spaces included. Parts
        // that match no name, and the [""] from an empty string, tick nothing.
        List<String> selected = selectedDays == null ? new ArrayList<>() : Arrays.asList(selectedDays.split(","));
        for (int i = 0; i < DAYS.length; i++) {
            names[i] = context.getString(DAYS[i]);
            // "Monday,Friday" ticks positions 0 and 4.
            checked[i] = selected.contains(names[i]);
        }
        return new AlertDialog.Builder(context)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // The result follows the Monday-to-Sunday order whatever the input order was.
                    // Ticking Sunday and Monday gives "Monday,Sunday".
                    List<String> days = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        if (checked[i]) {
                            days.add(names[i]);
                        }
                    }
                    listener.onDaysSelected(String.join(",", days));
                })
                .show();
    }
}
