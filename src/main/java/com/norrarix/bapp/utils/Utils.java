/*
 * Small static helpers: formatting a packed version number, converting between px and dp with the
 * display density, reading the primary system language, showing the soft keyboard after a delay,
 * and picking which dialog view to focus.
 */
package com.norrarix.bapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.LocaleList;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
    private static String _TAG = "Utils";
    /**
     * 格式化版本号
     * 如30000 -> V3.00
     * 30001 -> V3.00.01
     */
    public static String formatVersion(long version) {
        // Zero-padding to five digits gives fixed slices: one digit major, two minor, two patch.
        // So 30001 becomes 3, 00, 01, giving V3.00.01, and 1203 pads to "01203", giving V0.12.03.
        // A six-digit value is not padded, so only its first five digits are read: 123456 gives
        // V1.23.45.
        String versionStr = String.format("%05d", version);
        int major = Integer.parseInt(versionStr.substring(0, 1));
        int minor = Integer.parseInt(versionStr.substring(1, 3));
        int patch = Integer.parseInt(versionStr.substring(3, 5));
        
        if (patch == 0) {
            return String.format("V%d.%02d", major, minor);
        } else {
            return String.format("V%d.%02d.%02d", major, minor, patch);
        }
    }
    
    /**
     * 像素转换为dp
     */
    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // The result is rounded to the nearest integer; at density 2.75, 100 px gives 36.36, which
        // becomes 36 dp.
        return Math.round(px / density);
    }
    
    /**
     * dp转换为像素
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    
    public static String getCurrentSystemLanguage(Context context) {

        Configuration configuration = context.getResources().getConfiguration();

        LocaleList locales = configuration.getLocales();
        // Returns only the language, so zh_CN and zh_TW both give "zh".
        return locales.get(0).getLanguage();
    }

    public static void showSoftInputWithDelay(Context context, View editText, long delayMillis) {
        // The no-argument Handler posts to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread. The context and view stay
        // referenced until the delay passes.
        new Handler().postDelayed(() -> {
            showSoftInput(context, editText);
        }, delayMillis);
    }

    private static void showSoftInput(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is absent or the view is null, nothing is shown and no error is raised.
        if (imm != null && editText != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 获取当前对话框中的焦点视图，如果没有则返回备选视图
     */
    public static View getDialogFocusView(Dialog dialog, int fallbackViewId) {
        View focusView = dialog.getCurrentFocus();
        // The fallback lookup returns null when the id is not in the dialog's view tree.
        return focusView != null ? focusView : dialog.findViewById(fallbackViewId);
    }
}
