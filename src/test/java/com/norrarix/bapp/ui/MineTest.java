/*
 * Robolectric tests for the mine tab and for the in-app update flow started by MainActivity. The
 * mine tab checks cover the account, the version label, the policy pages and logout. When the
 * backend reports a newer version code, the update dialog downloads an APK under the public
 * Download folder and starts an install intent whose content Uri comes from the FileProvider.
 * storageAsOnADevice runs before each test to put that folder inside the external storage root and
 * to empty the FileProvider's static root cache. openMine and started both use the activity field,
 * so one of the open paths must run first.
 */
package com.norrarix.bapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;
import com.norrarix.bapp.base.MainActivity;
import com.norrarix.bapp.ui.activity.LoginActivity;
import com.norrarix.bapp.ui.activity.PrivacyPolicyActivity;
import com.norrarix.bapp.ui.activity.SplashActivity;
import com.norrarix.bapp.ui.activity.UserAgreementActivity;
import com.norrarix.bapp.utils.AppUpdateManager;
import com.norrarix.bapp.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MineTest extends AppTest {
    /**
     * Set by openMine, or directly by the update tests; started reads intents from its shadow.
     */
    private MainActivity activity;

    @org.junit.Before
    public void storageAsOnADevice() throws Exception {
        // Robolectric keeps the public folders apart from the external storage root; on a device
        // Download lies in it, which the FileProvider's external-path relies on.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Each test has its own folders; the FileProvider keeps the first test's roots.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with a null target.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Same path as the other tab tests: sign in, build MainActivity, select the tab, run the
     * switch with idle, then return the primary navigation fragment's view.
     */
    private View openMine() throws Exception {
        signIn("A", "123456");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_mine);
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so back-to-back calls give successive
     * starts. It returns null when nothing was started, and getComponent would then throw.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineShowsAccountVersionPagesAndLogsOut() throws Exception {
        View root = openMine();
        TextView account = root.findViewById(R.id.tv_phone);
        // The profile loads asynchronously, so the test waits until the account text becomes "A".
        waitFor(() -> "A".contentEquals(account.getText()));
        assertEquals("V1.0.0", ((TextView) root.findViewById(R.id.textVersion)).getText().toString());
        root.findViewById(R.id.layout_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started());
        root.findViewById(R.id.layout_user_agreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(), started());

        // Logout must toast, start LoginActivity and leave the stored token empty. The splash run
        // below depends on that empty token.
        root.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> activity.getString(R.string.logout_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals("", UserManager.getInstance().getToken());

        // Marks the agreement as accepted, so SplashActivity skips its dialog and routes on the
        // token alone. commit writes synchronously, so the value is in place before the splash
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("has_agreed_privacy", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheProfileArrivesIsHarmless() throws Exception {
        signIn("A", "123456");
        openTabAndLeave(R.id.navigation_mine);
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The backend advertises version code 2 while the app shows V1.0.0, so MainActivity alone
        // raises the dialog without opening the mine tab. The wait looks for btn_update so that
        // other dialogs do not satisfy it.
        backend.setLatestVersionCode(2);
        signIn("A", "123456");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.version_info, "V2"), ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        dialog.findViewById(R.id.btn_update).performClick();
        // The install intent is started from the application context, so the application's shadow
        // holds it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        // The downloaded file must exist under Download with the version name in its file name,
        // and it must not be empty.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "NorraRix/updates/NorraRix_V2.apk");
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.norrarix.bapp.fileprovider", install.getData().getAuthority());

        // The report call reaches the backend asynchronously; the first recorded report carries
        // version_code "2".
        new AppUpdateManager(activity).reportUpdateStatus(2, "V2", "android", "A");
        waitFor(() -> !backend.updateReports().isEmpty());
        assertEquals("2", backend.updateReports().get(0).get("version_code"));
    }

    @Test
    public void sameVersionSaysLatest() throws Exception {
        View root = openMine();
        root.findViewById(R.id.layoutUpdate).performClick();
        waitFor(() -> activity.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) == null);
    }

    @Test
    public void forcedUpdateHasNoCancelAndAFailedDownloadCanBeRetried() throws Exception {
        // A forced update hides cancel, and the dialog cannot be dismissed by back or by an
        // outside touch. The first download is made to fail, which turns the button into retry; a
        // second tap succeeds and starts the install intent.
        backend.setLatestVersionCode(3);
        backend.setForceUpdate(true);
        signIn("A", "123456");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        backend.failNext("apk/1.0.3.apk");
        TextView update = dialog.findViewById(R.id.btn_update);
        update.performClick();
        waitFor(() -> activity.getString(R.string.retry).contentEquals(update.getText()));
        // download_failed formatted with an empty argument gives only its fixed part, so
        // startsWith accepts any error detail that follows.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString()
                .startsWith(activity.getString(R.string.download_failed, "")));
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        update.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
}
