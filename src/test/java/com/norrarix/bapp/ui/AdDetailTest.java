/*
 * Drives AdDetailActivity against the test backend for ad plans of type 0, 1 and 2. plan signs in,
 * creates a plan through the same edit request the list tests use and reads it back from the first
 * page of plans. open starts the detail screen through AdDetailActivity.start and rebuilds the
 * activity from the intent that call fired. Type 0 shows loop time, duration and devices, type 1
 * shows title, time and link, and type 2 shows both pages in a pager.
 */
package com.norrarix.bapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;
import com.norrarix.bapp.model.AdPlanInfo;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.ui.activity.AdDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AdDetailTest extends AppTest {

    private static AdPlanInfo plan(int type, String url) throws Exception {
        signIn("A", "123456");
        Map<String, Object> plan = AdsTest.planOf("Winter sale", type);
        plan.put("title", "Big winter sale");
        plan.put("url", url);
        // For type 0 the group list is an empty string instead of a list, and the detail screen
        // then shows the "all" text for devices.
        plan.put("gpList", type == 0 ? "" : java.util.Arrays.asList("Lobby"));
        AdsTest.createPlan(plan);
        // Takes the first entry of the first page of ten, which the list tests show is the most
        // recently created plan, so a second plan() call in one test returns the newer plan.
        return new PublicRepository().getAdPlans(10, 1).execute().body().getData().getInfo().get(0);
    }

    private static AdDetailActivity open(AdPlanInfo plan) {
        // start needs a running Activity to launch from, and Robolectric only records started
        // intents, so the detail activity is built from the recorded intent with the extras start
        // put in.
        android.app.Activity from = Robolectric.buildActivity(com.norrarix.bapp.ui.activity.LoginActivity.class).setup().get();
        AdDetailActivity.start(from, plan, plan.getType());
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
    }

    private static View page(AdDetailActivity activity, int index) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // Selecting the page without smooth scrolling and then idling lets the pager create that
        // page's fragment before it is looked up.
        pager.setCurrentItem(index, false);
        idle();
        // ViewPager2's fragment adapter tags each page fragment with "f" plus its item id, which
        // by default equals the position.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + index);
        return fragment.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceAdShowsLoopDurationAndAllDevices() throws Exception {
        AdDetailActivity activity = open(plan(0, ""));
        View root = activity.findViewById(R.id.container);
        // "08:30" and the 15-second duration come from the stime and htime values that planOf
        // sets.
        assertEquals("08:30", text(root, R.id.tv_loop_time));
        assertEquals("15" + activity.getString(R.string.seconds_short), text(root, R.id.tv_duration));
        assertEquals(activity.getString(R.string.all), text(root, R.id.tv_device));
        assertEquals(View.GONE, root.findViewById(R.id.layout_ad_title).getVisibility());
    }

    @Test
    public void appAdShowsTitleTimeAndShortenedLink() throws Exception {
        AdDetailActivity activity = open(plan(1, "https://example.org/a/very/long/landing/page"));
        View root = activity.findViewById(R.id.container);
        assertEquals("Big winter sale", text(root, R.id.tv_ad_title));
        // The delivery time is the ptime from planOf, "2026-12-20 10:00".
        assertEquals("2026-12-20 10:00", text(root, R.id.tv_delivery_time));
        // A long link is cut back to its scheme and host followed by "...", while the click below
        // still opens the full address.
        assertEquals("https://example.org/...", text(root, R.id.tv_preview_url));
        assertEquals(View.GONE, root.findViewById(R.id.layout_loop_time).getVisibility());

        root.findViewById(R.id.ivPreview).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a/very/long/landing/page", browser.getDataString());
    }

    @Test
    public void previewOfAnImageLinkOpensFullScreenAndOtherLinksToast() throws Exception {
        // A link to a .png file on the test backend opens a full-screen image dialog; a value
        // without a scheme shows the format-not-supported toast instead.
        AdDetailActivity activity = open(plan(1, backend.getBaseUrl() + "files/poster.png"));
        activity.findViewById(R.id.container).findViewById(R.id.ivPreview).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivFullScreen));

        activity = open(plan(1, "poster-without-scheme"));
        activity.findViewById(R.id.container).findViewById(R.id.ivPreview).performClick();
        assertEquals(activity.getString(R.string.preview_format_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothKindsShowTheDevicePageThenTheAppPage() throws Exception {
        AdDetailActivity activity = open(plan(2, "https://example.org/landing"));
        // For type 2 both the device and the app tab titles are visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titleDev).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titleApp).getVisibility());
        // Page 0 is the device page and page 1 is the app page; each page is selected before its
        // fragment view is read.
        View device = page(activity, 0);
        assertEquals(View.VISIBLE, device.findViewById(R.id.layout_loop_time).getVisibility());
        assertEquals("08:30", text(device, R.id.tv_loop_time));
        View app = page(activity, 1);
        assertEquals(View.VISIBLE, app.findViewById(R.id.layout_ad_title).getVisibility());
        assertTrue(text(app, R.id.tv_ad_title).contains("winter"));
    }
}
