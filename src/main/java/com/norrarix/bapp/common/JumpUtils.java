package com.norrarix.bapp.common;

import android.app.Activity;
import android.content.Intent;

import com.norrarix.bapp.base.MainActivity;

/**
 * Screen changes used from several places.
 */
public class JumpUtils {

    /**
     * Opens MainActivity. With clearTask the earlier screens (login) are dropped from the back
     * stack, so back on the main screen leaves the app.
     */
    public static void jumpToMainActivity(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }
}
