package com.norrarix.bapp.utils;

import android.content.Context;

/**
 * Logs the connectivity state for a URL, off the main thread; sends no request.
 */
public class NetworkDiagnostics {
    private static final String TAG = "NetworkDiagnostics";

    public static void performNetworkDiagnostics(Context context, String url) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> LogUtils.d(TAG, "url=" + url + ", network available="
                + NetworkUtils.isNetworkAvailable(appContext))).start();
    }
}
