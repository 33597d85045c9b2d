/*
 * Reads this app's own PackageInfo and returns its version code or its version name with a "V" in
 * front. A failed lookup gives fallbacks instead of throwing.
 */
package com.norrarix.bapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version from the PackageManager, i.e. the manifest's versionCode and versionName.
 */
public class AppVersionUtils {
    private static final String TAG = "AppVersionUtils";

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives 0, so callers get a number either way.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionNameWithV(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives just "V". A null versionName gives "Vnull".
        return "V" + (info != null ? info.versionName : "");
    }

    /**
     * Looks up the running package by its own name with no flags. On NameNotFoundException it logs
     * the error and returns null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "package not found", e);
            return null;
        }
    }
}
