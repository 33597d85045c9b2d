/*
 * Drives the splash activity through its Robolectric lifecycle and checks that the newest dialog
 * is showing and contains the agree button.
 */
package com.norrarix.bapp.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;
import com.norrarix.bapp.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTest {

    @Test
    public void firstStartShowsPrivacyDialog() {
        // setup() runs create, start and resume and makes the activity visible, so a dialog shown
        // in those steps already exists here.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_agree));
        System.out.println("java.vm.name=" + System.getProperty("java.vm.name"));
    }
}
