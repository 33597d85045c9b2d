/*
 * Shows the dialog_loading layout in the LoadingDialog style; it is not cancelable, so the code
 * that shows it must dismiss it.
 */
package com.norrarix.bapp.base;

import android.app.Dialog;
import android.content.Context;

import com.norrarix.bapp.R;

/**
 * A small modal progress dialog.
 */
public class BaseLoadingDialog extends Dialog {

    public BaseLoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
