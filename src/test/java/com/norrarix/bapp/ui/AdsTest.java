/*
 * Tests the main screen and its list of ad plans against the test backend. planOf and createPlan
 * build and send the same edit request the add screens send; AdDetailTest uses them as well. main
 * builds MainActivity, current finds the fragment the navigation host shows, and plans reads the
 * plan list from the app adapter behind the SwipeRecyclerView wrapper. The tests cover the tabs
 * and double back press, paging by ten, retrying a failed page, the empty view and refresh, swipe
 * delete with confirmation, rebinding a row and opening a plan's detail.
 */
package com.norrarix.bapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;
import com.norrarix.bapp.base.MainActivity;
import com.norrarix.bapp.model.AdPlanInfo;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.ui.activity.AdDetailActivity;
import com.norrarix.bapp.ui.adapter.AdPlanAdapter;
import com.norrarix.bapp.ui.fragment.AdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsTest extends AppTest {

    /** An edit request for a new plan, as the add-ad screens build it. */
    static Map<String, Object> planOf(String name, int type) {
        Map<String, Object> plan = new HashMap<>();
        plan.put("advrID", 0);
        plan.put("name", name);
        plan.put("type", type);
        plan.put("title", name + " title");
        plan.put("url", "https://example.org/landing");
        plan.put("stime", "08:30");
        plan.put("ptime", "2026-12-20 10:00");
        // Loop days [1,3] and a 15-second duration are the values the row and detail tests expect
        // to see.
        plan.put("pweek", Arrays.asList(1, 3));
        plan.put("htime", 15);
        plan.put("gpList", Arrays.asList("Lobby"));
        return plan;
    }

    static void createPlan(Map<String, Object> plan) throws Exception {
        // execute sends the request on the test thread; a result code of 0 is treated as success,
        // and anything else fails the calling test.
        assertEquals(0, new PublicRepository().editAdPlan(plan).execute().body().getCode());
    }

    static void createPlan(String name, int type) throws Exception {
        createPlan(planOf(name, type));
    }

    private static MainActivity main() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static Fragment current(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment of the host's child manager is the destination currently
        // shown.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static RecyclerView list(MainActivity activity) {
        return current(activity).requireView().findViewById(R.id.rv_ad_plans);
    }

    private static List<AdPlanInfo> plans(MainActivity activity) {
        // getOriginAdapter returns the app's AdPlanAdapter instead of the adapter the swipe list
        // wraps around it.
        return ((AdPlanAdapter) ((com.yanzhenjie.recyclerview.SwipeRecyclerView) list(activity)).getOriginAdapter()).getAdPlans();
    }

    /** The first view group of the type with children, e.g. the swipe menu that has items. */
    private static <T extends ViewGroup> T find(View root, Class<T> type) {
        // Searches depth-first in child order and skips views of the type that have no children,
        // so an empty menu view is passed over.
        if (type.isInstance(root) && ((ViewGroup) root).getChildCount() > 0) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no such view group is found.
        return null;
    }

    @Test
    public void mainScreenHasThreeTabsAndBackTwiceLeaves() throws Exception {
        signIn("A", "123456");
        MainActivity activity = main();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        assertEquals(3, nav.getMenu().size());
        assertTrue(current(activity) instanceof AdFragment);
        nav.setSelectedItemId(R.id.navigation_data);
        idle();
        assertEquals("DataFragment", current(activity).getClass().getSimpleName());
        nav.setSelectedItemId(R.id.navigation_mine);
        idle();
        assertEquals("MineFragment", current(activity).getClass().getSimpleName());

        // The first back press only shows the press-again toast; the second one finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listPagesByTenAndSaysNoMoreOnTheLastPage() throws Exception {
        signIn("A", "123456");
        for (int i = 1; i <= 12; i++) {
            createPlan("plan " + i, 0);
        }
        MainActivity activity = main();
        // plans is null until the adapter has data; the first page holds ten plans, newest first,
        // so "plan 12" leads.
        waitFor(() -> plans(activity) != null && plans(activity).size() == 10);
        assertEquals("plan 12", plans(activity).get(0).getName());
        List<Integer> inserted = new java.util.ArrayList<>();
        ((com.yanzhenjie.recyclerview.SwipeRecyclerView) list(activity)).getOriginAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });

        // Scrolling far past the end triggers loading the next page.
        list(activity).scrollBy(0, 100_000);
        waitFor(() -> plans(activity).size() == 12);
        assertEquals(10, (int) inserted.get(0));
        assertEquals("plan 1", plans(activity).get(11).getName());
        // The last page holds only two plans, and the screen then shows the no-more-data toast.
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedNextPageStepsBackAndLoadsItLater() throws Exception {
        signIn("A", "123456");
        for (int i = 1; i <= 11; i++) {
            createPlan("plan " + i, 0);
        }
        MainActivity activity = main();
        waitFor(() -> plans(activity) != null && plans(activity).size() == 10);
        // The next-page request fails, so the retry toast shows and the list keeps 10 plans;
        // scrolling up and down again requests the page once more and reaches 11.
        backend.failNext("v1/adplans/infos");
        list(activity).scrollBy(0, 100_000);
        waitFor(() -> activity.getString(R.string.load_failed_retry).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, plans(activity).size());

        list(activity).scrollBy(0, -100);
        list(activity).scrollBy(0, 100_000);
        waitFor(() -> plans(activity).size() == 11);
    }

    @Test
    public void leavingBeforeTheListArrivesIsHarmless() throws Exception {
        signIn("A", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View empty = current(controller.get()).requireView().findViewById(R.id.emptyView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The refresh request is made to fail and the activity is left before its reply is
        // handled; the test only requires that destruction completes.
        backend.failNext("v1/adplans/infos");
        ((AdFragment) current(controller.get())).onRefresh();
        leave(controller);
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void noPlansShowsTheEmptyViewAndPullingRefreshes() throws Exception {
        signIn("A", "123456");
        MainActivity activity = main();
        View empty = current(activity).requireView().findViewById(R.id.emptyView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // While there are no plans, the list is hidden behind the empty view.
        assertEquals(View.GONE, list(activity).getVisibility());

        createPlan("fresh", 0);
        ((AdFragment) current(activity)).onRefresh();
        waitFor(() -> plans(activity).size() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void deleteAsksAndReloadsWithoutThePlan() throws Exception {
        signIn("A", "123456");
        createPlan("keep", 0);
        // "drop" is created last, so it is row 0 in the newest-first list.
        createPlan("drop", 1);
        MainActivity activity = main();
        waitFor(() -> plans(activity) != null && plans(activity).size() == 2);
        com.yanzhenjie.recyclerview.SwipeRecyclerView rv = (com.yanzhenjie.recyclerview.SwipeRecyclerView) list(activity);

        rv.smoothOpenRightMenu(0);
        idle();
        // The swipe menu only has items once it is open, and find skips empty menu views, so the
        // row's open menu is found.
        View menu = find(rv.getLayoutManager().findViewByPosition(0), com.yanzhenjie.recyclerview.SwipeMenuView.class);
        ((ViewGroup) menu).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("drop"));
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Cancelling the dialog deletes nothing on the backend.
        assertEquals(2, backend.plans().size());

        rv.smoothOpenRightMenu(0);
        idle();
        ((ViewGroup) find(rv.getLayoutManager().findViewByPosition(0), com.yanzhenjie.recyclerview.SwipeMenuView.class))
                .getChildAt(0).performClick();
        // Confirming deletes the plan, and the list reloads with only "keep".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> plans(activity).size() == 1);
        assertEquals("keep", plans(activity).get(0).getName());
        assertEquals(1, backend.plans().size());
    }

    @Test
    public void rowReusedForAPlanOfBothKindsShowsItsLoopAndDuration() throws Exception {
        signIn("A", "123456");
        createPlan("app plan", 1);
        createPlan("both plan", 2);
        MainActivity activity = main();
        waitFor(() -> plans(activity) != null && plans(activity).size() == 2);
        RecyclerView rv = list(activity);
        RecyclerView.ViewHolder appRow = rv.findViewHolderForAdapterPosition(1);
        ((com.yanzhenjie.recyclerview.SwipeRecyclerView) rv).getOriginAdapter().bindViewHolder(appRow, 0);
        assertEquals(com.norrarix.bapp.utils.WeekUtils.convertWeekDataToString(Arrays.asList(1, 3), activity),
                ((TextView) appRow.itemView.findViewById(R.id.tvDeliveryTime)).getText().toString());
        assertEquals("15" + activity.getString(R.string.seconds), ((TextView) appRow.itemView.findViewById(R.id.tvDuration)).getText().toString());
        assertEquals(View.VISIBLE, appRow.itemView.findViewById(R.id.tvDuration).getVisibility());
    }

    @Test
    public void tappingAPlanOpensItsDetail() throws Exception {
        signIn("A", "123456");
        createPlan("app plan", 1);
        MainActivity activity = main();
        waitFor(() -> plans(activity) != null && plans(activity).size() == 1);
        // Tapping a row starts AdDetailActivity; the intent is read from the shadow because
        // Robolectric does not launch it.
        list(activity).getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AdDetailActivity.class.getName(), intent.getComponent().getClassName());
    }
}
