/*
 * Robolectric tests of QrCodeWebLoginActivity, reached from the ad tab's scan button or the mine
 * tab's QR row through openFrom. A QR text arrives either from an album image that pickFromAlbum
 * feeds to the picker's result listener, or from a camera result that scan hands straight to the
 * activity. A successful authorisation makes the backend map the session text to the signed-in
 * account, toast and finish the activity. A rejection shows the server's message and leaves
 * analysis on, and an image without a code sends nothing.
 */
package com.norrarix.bapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;
import com.norrarix.bapp.base.MainActivity;
import com.norrarix.bapp.ui.activity.QrCodeWebLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class QrLoginTest extends AppTest {

    /** An image file holding the text as a QR code, or a blank image for null. */
    private static File image(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static QrCodeWebLoginActivity openFromAdsTab() throws Exception {
        return openFrom("A", "123456", R.id.navigation_ad, R.id.btnScan);
    }

    /** Signs in, opens the tab and taps the control that leads to the scan screen. */
    private static QrCodeWebLoginActivity openFrom(String account, String password, int tab, int control) throws Exception {
        signIn(account, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        idle();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        page.requireView().findViewById(control).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QrCodeWebLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QrCodeWebLoginActivity.class, intent).setup().get();
    }

    /** Taps the album button and answers the picker with the image, as the picker does. */
    private static void pickFromAlbum(QrCodeWebLoginActivity activity, File image) throws Exception {
        // The picker ignores a second open within 600 ms of the last, by the clock each test resets.
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.id_gman_activity_scan_album).performClick();
        // The config checked here is the one the album tap just set up, so this call must follow
        // the click. A limit of one image is expected.
        assertEquals(1, SelectorProviders.getInstance().getSelectorConfig().maxSelectNum);
        // Both path fields point at the image file, and the list goes to the registered result
        // listener just as a finished selection would.
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        media.setRealPath(image.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    @Test
    public void qrImageFromTheAlbumAuthorisesTheWebSession() throws Exception {
        QrCodeWebLoginActivity activity = openFromAdsTab();
        pickFromAlbum(activity, image("web-session-42"));
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.scan_auth_success), ShadowToast.getTextOfLatestToast());
        assertEquals("A", backend.webSessions().get("web-session-42"));
    }

    @Test
    public void imageWithoutQrCodeSendsNothing() throws Exception {
        QrCodeWebLoginActivity activity = openFromAdsTab();
        pickFromAlbum(activity, image(null));
        Thread.sleep(500);
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(backend.webSessions().isEmpty());
    }

    /** Hands the activity a camera frame's result, as the analyzer does. */
    private static void scan(QrCodeWebLoginActivity activity, String text) {
        com.google.zxing.Result scanned = new com.google.zxing.Result(text, null, null, BarcodeFormat.QR_CODE);
        activity.onScanResultCallback(new com.king.camera.scan.AnalyzeResult<>(new byte[0], 0,
                new com.king.camera.scan.FrameMetadata(0, 0, 0), scanned));
    }

    @Test
    public void cameraScanAuthorisesTheSignedInAccountAndMinesRowOpensTheScanToo() throws Exception {
        QrCodeWebLoginActivity activity = openFrom("bob", "bob-pass", R.id.navigation_mine, R.id.layout_qrcode_login);
        scan(activity, "web-session-7");
        waitFor(activity::isFinishing);
        assertEquals("bob", backend.webSessions().get("web-session-7"));
    }

    @Test
    public void rejectedLoginShowsTheServersMessageAndScansAgain() throws Exception {
        QrCodeWebLoginActivity activity = openFromAdsTab();
        // Expiring the sessions makes the backend reject the request. The server's own message
        // must appear, nothing may be recorded, and the private isAnalyze flag, read by
        // reflection, must be true again so that scanning continues.
        backend.expireSessions();
        scan(activity, "web-session-43");
        waitFor(() -> "wrong account or session".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.webSessions().isEmpty());
        java.lang.reflect.Field analyzing = com.king.camera.scan.BaseCameraScan.class.getDeclaredField("isAnalyze");
        analyzing.setAccessible(true);
        assertTrue((Boolean) analyzing.get(activity.getCameraScan()));
    }

    @Test
    public void backButtonCloses() throws Exception {
        QrCodeWebLoginActivity activity = openFromAdsTab();
        activity.findViewById(R.id.id_gman_activity_scan_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
