package com.norrarix.bapp.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A list of options of which one is picked; picking closes the dialog.
 */
public class SingleSelectDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(String selectedItem, int position);
    }

    public static AlertDialog show(Context context, String[] options, OnItemSelectedListener listener) {
        return new AlertDialog.Builder(context)
                .setItems(options, (dialog, which) -> listener.onItemSelected(options[which], which))
                .show();
    }
}
