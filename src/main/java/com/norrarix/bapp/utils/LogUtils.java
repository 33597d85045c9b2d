/*
 * Thin wrappers over android.util.Log at verbose, debug, warning and error levels. The error form
 * can also carry a Throwable.
 */
package com.norrarix.bapp.utils;

import android.util.Log;

/**
 * The app's logging, written to android.util.Log.
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
