/*
 * Fills in the two pages of AddAdActivity as a user would and checks what the test backend saves,
 * which error toast a submit shows, and how submits recover or end early. page signs in, builds
 * the activity, switches the pager and returns that page's fragment view; it also sets the
 * controller and activity fields that pick and confirmAndExpect read, so it must run first. pick
 * answers the content-picker request with a temp file holding IMAGE, so the stored upload can be
 * compared byte for byte. Each validation test submits repeatedly and expects the next check's
 * toast in order.
 */
package com.norrarix.bapp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;
import com.norrarix.bapp.ui.activity.AddAdActivity;
import com.norrarix.bapp.widget.GroupInfoMultiAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AddAdsTest extends AppTest {
    /**
     * Fixed bytes let assertArrayEquals prove that the file the backend stored is the one picked.
     */
    private static final byte[] IMAGE = "a picture the test supplies".getBytes();

    /**
     * Kept so that leave can tear the activity down while a submit is still pending.
     */
    private org.robolectric.android.controller.ActivityController<AddAdActivity> controller;
    private AddAdActivity activity;

    private View page(int index) throws Exception {
        signIn("A", "123456");
        controller = Robolectric.buildActivity(AddAdActivity.class).setup();
        activity = controller.get();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        idle();
        // The pager tags page fragments "f" plus the position, so index 1 finds the app-ad page.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + index).requireView();
    }

    /** Taps the view, then answers the GetContent request with a picture file. */
    private void pick(View tap) throws Exception {
        File image = File.createTempFile("picked", ".png");
        Files.write(image.toPath(), IMAGE);
        tap.performClick();
        // Robolectric records the request instead of opening a picker, and receiveResult delivers
        // the file Uri back through the activity result path.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void chooseItem(int position) {
        // The dialog list is not laid out by itself, so it is measured and laid out at a fixed
        // size first; otherwise getChildAt returns null. With a 3000-pixel height, row 14 still
        // gets a child view for chooseItem(14).
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private void confirmAndExpect(View root, String toast) {
        root.findViewById(R.id.btn_confirm).performClick();
        try {
            // waitFor keeps polling until the toast matches; on a timeout the error is rethrown
            // with the toast actually shown, to make failures readable.
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + toast + " but was " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void fillDeviceAd(View root) throws Exception {
        type(root, R.id.et_ad_name, "Lobby loop");
        pick(root.findViewById(R.id.layout_add_cover));
        root.findViewById(R.id.tv_play_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 9:05 here is saved as the stime "09:05".
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        root.findViewById(R.id.tv_duration).performClick();
        // Row 14 of the duration list is saved as htime 15.
        chooseItem(14);
    }

    @Test
    public void deviceAdIsUploadedAndSaved() throws Exception {
        View root = page(0);
        fillDeviceAd(root);
        // The order test shows that tapping row 0 alone leaves no day chosen. So here, tapping row
        // 2 and confirming saves the plan with pweek [1,3].
        root.findViewById(R.id.tv_loop_day).performClick();
        chooseItem(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        root.findViewById(R.id.tv_device).performClick();
        Dialog groups = ShadowDialog.getLatestDialog();
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        // Groups load asynchronously, so the test waits until at least four rows exist before
        // tapping rows 1 and 3.
        waitFor(() -> list.getAdapter().getItemCount() >= 4);
        // Measuring and laying out the list creates the view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Rows 1 and 3 are saved as the gpList ["Lobby","Mall west"].
        groups.findViewById(R.id.btnConfirm).performClick();

        confirmAndExpect(root, activity.getString(R.string.device_ad_add_success));
        // A successful submit finishes the activity.
        assertTrue(activity.isFinishing());
        JsonObject plan = backend.plans().get(0);
        assertEquals(0, plan.get("type").getAsInt());
        assertEquals("Lobby loop", plan.get("name").getAsString());
        assertEquals("09:05", plan.get("stime").getAsString());
        assertEquals(15, plan.get("htime").getAsInt());
        assertEquals("[1,3]", plan.get("pweek").toString());
        assertEquals("[\"Lobby\",\"Mall west\"]", plan.get("gpList").toString());
        assertArrayEquals(IMAGE, backend.storedFile(plan.get("cover").getAsString()));
    }

    @Test
    public void aFailedPageOfGroupsIsAskedForAgain() throws Exception {
        // 25 extra groups make the group list need more than one page.
        for (int i = 1; i <= 25; i++) {
            backend.addGroup("Hall " + i, 1, "A");
        }
        View root = page(0);
        root.findViewById(R.id.tv_device).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        GroupInfoMultiAdapter groups = (GroupInfoMultiAdapter) list.getAdapter();
        // The first page leaves 21 items; laying out a tall list then asks for the next page, and
        // failNext makes that request fail.
        waitFor(() -> groups.getItemCount() == 21);
        backend.failNext("v1/groups/infos");
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // After the failure the footer is hidden and the count stays 21; a second layout asks
        // again and the count reaches 29.
        waitFor(() -> !groups.isFooterShown());
        assertEquals(21, groups.getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        waitFor(() -> groups.getItemCount() == 29);
    }

    @Test
    public void deviceAdChecksStopInOrder() throws Exception {
        View root = page(0);
        // Checks run in a fixed order: name, cover, duration, loop day. Each submit stops at the
        // first missing field, and confirming the time picker with its default time passes the
        // play-time step.
        confirmAndExpect(root, activity.getString(R.string.input_ad_plan_name_hint));
        type(root, R.id.et_ad_name, "Lobby loop");
        confirmAndExpect(root, activity.getString(R.string.select_cover_image));
        pick(root.findViewById(R.id.layout_add_cover));
        root.findViewById(R.id.tv_play_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        confirmAndExpect(root, activity.getString(R.string.select_play_duration));
        root.findViewById(R.id.tv_duration).performClick();
        chooseItem(0);
        root.findViewById(R.id.tv_loop_day).performClick();
        chooseItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Tapping row 0 clears the only loop day, so the loop-day check is the one that fails; no
        // plan reaches the backend.
        confirmAndExpect(root, activity.getString(R.string.select_loop_day));
        assertTrue(backend.plans().isEmpty());
    }

    @Test
    public void uploadFailureShowsItsMessageAndALaterSubmitWorks() throws Exception {
        View root = page(0);
        fillDeviceAd(root);
        // The failed upload shows its own toast, and a second submit without refilling the form
        // succeeds, saving exactly one plan.
        backend.failNext("v1/upload");
        confirmAndExpect(root, activity.getString(R.string.upload_exception));
        confirmAndExpect(root, activity.getString(R.string.device_ad_add_success));
        assertEquals(1, backend.plans().size());
    }

    private void fillAppAd(View root) throws Exception {
        type(root, R.id.et_ad_name, "Winter app");
        type(root, R.id.et_ad_title, "Winter sale");
        root.findViewById(R.id.tv_release_time).performClick();
        // The release time comes from a dialog of number pickers; 2027, 1, 5, 9 and 7 are saved
        // zero-padded as "2027-01-05 09:07".
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(2027);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.np_day)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.np_hour)).setValue(9);
        ((NumberPicker) picker.findViewById(R.id.np_minute)).setValue(7);
        picker.findViewById(R.id.tv_confirm).performClick();
        pick(root.findViewById(R.id.layout_add_cover));
    }

    @Test
    public void appAdWithALinkIsSaved() throws Exception {
        View root = page(1);
        fillAppAd(root);
        type(root, R.id.etAdLink, "shop.example.org/winter");
        confirmAndExpect(root, activity.getString(R.string.ad_plan_add_success));
        JsonObject plan = backend.plans().get(0);
        assertEquals(1, plan.get("type").getAsInt());
        assertEquals("Winter sale", plan.get("title").getAsString());
        assertEquals("2027-01-05 09:07", plan.get("ptime").getAsString());
        assertEquals("https://shop.example.org/winter", plan.get("url").getAsString());
        // The app ad is saved with pweek [1].
        assertEquals("[1]", plan.get("pweek").toString());
        assertArrayEquals(IMAGE, backend.storedFile(plan.get("cover").getAsString()));
    }

    @Test
    public void leavingWhileTheAppAdIsSubmittedIsHarmless() throws Exception {
        View root = page(1);
        fillAppAd(root);
        type(root, R.id.etAdLink, "shop.example.org/winter");
        root.findViewById(R.id.btn_confirm).performClick();
        // The upload dialog is kept so the loop below can tell when a different dialog has
        // replaced it.
        Dialog upload = ShadowDialog.getLatestDialog();
        // Main-thread tasks run one at a time until the submit dialog shows; the reply stays queued.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == upload; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // The activity is left while the reply is still queued, and the plan is still saved
        // exactly once.
        leave(controller);
        assertEquals(1, backend.plans().size());
    }

    @Test
    public void appAdLinkIsCheckedAndNoLoopNeedsAPreview() throws Exception {
        View root = page(1);
        fillAppAd(root);
        // Each bad link shows its own toast: "a.b" is too short, "nodomain" has no domain and a
        // link with a space has an invalid format.
        type(root, R.id.etAdLink, "a.b");
        confirmAndExpect(root, activity.getString(R.string.url_too_short));
        type(root, R.id.etAdLink, "nodomain");
        confirmAndExpect(root, activity.getString(R.string.url_missing_domain));
        type(root, R.id.etAdLink, "bad link.with space");
        confirmAndExpect(root, activity.getString(R.string.url_invalid_format));

        // With the no-loop option a preview image is required; after one is picked, the saved url
        // equals the uploaded source file.
        root.findViewById(R.id.rb_no_loop).performClick();
        confirmAndExpect(root, activity.getString(R.string.select_preview_image));
        pick(root.findViewById(R.id.iv_add_preview_image));
        confirmAndExpect(root, activity.getString(R.string.ad_plan_add_success));
        JsonObject plan = backend.plans().get(0);
        assertEquals(plan.get("source").getAsString(), plan.get("url").getAsString());
        assertArrayEquals(IMAGE, backend.storedFile(plan.get("source").getAsString()));
    }
}
