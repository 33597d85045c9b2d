/*
 * Robolectric tests for the data tab of MainActivity: its line chart, its type and date-range
 * controls, and its image and Excel exports. Each test calls openData first. openData signs in,
 * registers MediaStoreStandIn under the MediaStore authority so that export writes land in
 * temporary files, selects the tab and returns the primary navigation fragment's view. Before
 * reading the chart, tests wait in line for its first data set. Dialog answers go through choose.
 * Server failures are set up with backend.failNext, and the tests wait on asynchronous work
 * through waitFor and idle from AppTest.
 */
package com.norrarix.bapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;
import com.norrarix.bapp.base.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;

public class DataTest extends AppTest {

    /** The device's MediaStore, as far as the exports use it: each insert gets a file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Each insert appends one temporary file here, and its index becomes the last segment of
         * the returned Uri. The list is static so tests can read the exported bytes after the
         * export ends. onCreate clears it, so the run of onCreate that follows
         * setupContentProvider in each openData starts the list empty.
         */
        static final List<File> FILES = new ArrayList<>();
        /**
         * Holds the ContentValues of each insert, at the same index as its file in FILES. Tests
         * read RELATIVE_PATH from these to check which public folder an export targets.
         */
        static final List<ContentValues> VALUES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            FILES.clear();
            VALUES.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                FILES.add(File.createTempFile("media", ".bin"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            VALUES.add(values);
            // For the first insert, FILES.size() - 1 is 0, so the Uri is the given one with "/0"
            // appended; the next insert gets "/1".
            return Uri.withAppendedPath(uri, String.valueOf(FILES.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Reverses insert: the last Uri segment is parsed back into a FILES index. The
            // caller's mode string is turned into descriptor flags, so bytes written through the
            // descriptor go into that temp file.
            File file = FILES.get(Integer.parseInt(uri.getLastPathSegment()));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The remaining operations do nothing: query and getType return null, and delete and
            // update report zero rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Set by openData; tests use it for string resources and to find the nav host fragment again.
     */
    private MainActivity activity;

    /**
     * Signs in, then registers the provider before the activity is built, so the activity's
     * content resolver finds it from the start. idle runs the tab switch, which lets the nav
     * host's primary navigation fragment be the data screen; requireView throws if that screen has
     * no view yet.
     */
    private View openData() throws Exception {
        signIn("A", "123456");
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_data);
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment data = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return data.requireView();
    }

    /**
     * Waits for the first chart load and returns series 0, the series every test inspects.
     */
    private static LineDataSet line(View root) {
        LineChart chart = root.findViewById(R.id.lineChart);
        waitFor(() -> chart.getData() != null);
        return chart.getData().getDataSetByIndex(0);
    }

    /**
     * Shifts today by offset days and formats it as month.day with US digits, the form the chart's
     * x-axis labels take. Calendar.add rolls over month ends, so day(-1) on the first of a month
     * gives the last day of the month before.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("MM.dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Answers the most recent list dialog by clicking the row at position, then idles so the work
     * that click posts can run. In the export dialog, row 0 is the image and row 1 is Excel. In
     * the type dialog, row 1 is files uploaded and row 2 is logins.
     */
    private static void choose(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void chartShowsTodaysPlansAndTheMarkerOnTap() throws Exception {
        // Plans are created before the tab opens, so the first chart load already counts them.
        // Both plans end up in the single point for today, so its y value is 2.
        signIn("A", "123456");
        AdsTest.createPlan("one", 0);
        AdsTest.createPlan("two", 1);
        View root = openData();
        LineDataSet set = line(root);
        assertEquals(1, set.getEntryCount());
        assertEquals(2f, set.getEntryForIndex(0).getY(), 0f);
        LineChart chart = root.findViewById(R.id.lineChart);
        assertEquals(day(0), chart.getXAxis().getValueFormatter().getFormattedValue(0f));
        assertEquals("Ad plans created", ((TextView) root.findViewById(R.id.tvXAxis)).getText().toString());

        // A down and an up at the same instant and place make a tap. With one entry in the chart,
        // the highlight, and so the marker text, must be for that entry.
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        TextView marker = chart.getMarker().findViewById(R.id.tvContent);
        assertEquals("X: " + day(0) + "\nY: 2", marker.getText().toString());
    }

    @Test
    public void anotherTypeIsRequestedAndKeptAndTypeTwoAsksForTheWeekBefore() throws Exception {
        View root = openData();
        LineDataSet first = line(root);
        root.findViewById(R.id.tvXAxis).performClick();
        choose(1);
        LineChart chart = root.findViewById(R.id.lineChart);
        // Compares by identity: a reload replaces the set object, even when its values look the
        // same.
        waitFor(() -> chart.getData().getDataSetByIndex(0) != first);
        assertEquals("Files uploaded", ((TextView) root.findViewById(R.id.tvXAxis)).getText().toString());

        root.findViewById(R.id.tvXAxis).performClick();
        choose(2);
        // Waiting for seven entries tells the logins reply apart from the one-entry chart still
        // shown.
        waitFor(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == 7);
        assertEquals(day(-7), chart.getXAxis().getValueFormatter().getFormattedValue(0f));
        assertEquals(day(-1), chart.getXAxis().getValueFormatter().getFormattedValue(6f));
        assertEquals("Logins", ((TextView) root.findViewById(R.id.tvXAxis)).getText().toString());
    }

    @Test
    public void leavingBeforeTheChartArrivesIsHarmless() throws Exception {
        signIn("A", "123456");
        backend.failNext("v1/app/chartdata");
        openTabAndLeave(R.id.navigation_data);
    }

    @Test
    public void dateRangePickerConfirmReloadsTheRangeWestOfUtcToo() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            confirmTheShownRange();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /**
     * The chart load that follows the confirm is made to fail, so the generic error toast marks
     * the point where the confirm has been handled. After that, the range label must still read
     * today on both sides, in yyyy.MM.dd with the default locale.
     */
    private void confirmTheShownRange() throws Exception {
        View root = openData();
        line(root);
        backend.failNext("v1/app/chartdata");
        root.findViewById(R.id.tvDateRange).performClick();
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment picker = null;
        // The picker is looked up by its type among the nav host's child fragments; if several
        // match, the last one is kept.
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof com.google.android.material.datepicker.MaterialDatePicker) {
                picker = fragment;
            }
        }
        ((com.google.android.material.datepicker.MaterialDatePicker<?>) picker).requireDialog()
                .findViewById(com.google.android.material.R.id.confirm_button).performClick();
        waitFor(() -> activity.getString(R.string.get_data_failed_generic).equals(ShadowToast.getTextOfLatestToast()));
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
        assertEquals(today + " ~ " + today, ((TextView) root.findViewById(R.id.tvDateRange)).getText().toString());
    }

    @Test
    public void excelExportHasTheHeaderAndOneRowPerPoint() throws Exception {
        View root = openData();
        line(root);
        root.findViewById(R.id.btnExport).performClick();
        choose(1);
        assertEquals(activity.getString(R.string.export_data_to_downloads), ShadowToast.getTextOfLatestToast());
        assertEquals("Download/NorraRix", MediaStoreStandIn.VALUES.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // jxl reads back the file the export wrote through openFile, so the export must have
        // produced a workbook that jxl can parse.
        Sheet sheet = Workbook.getWorkbook(MediaStoreStandIn.FILES.get(0)).getSheet(0);
        assertEquals(2, sheet.getRows());
        assertEquals(activity.getString(R.string.region), sheet.getCell(0, 0).getContents());
        assertEquals(activity.getString(R.string.value), sheet.getCell(1, 0).getContents());
        assertEquals(day(0), sheet.getCell(0, 1).getContents());
        assertEquals("0", sheet.getCell(1, 1).getContents());
    }

    @Test
    public void imageExportWritesAPng() throws Exception {
        View root = openData();
        line(root);
        root.findViewById(R.id.btnExport).performClick();
        choose(0);
        assertEquals(activity.getString(R.string.export_chart_to_gallery), ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures/NorraRix", MediaStoreStandIn.VALUES.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertNotNull(BitmapFactory.decodeFile(MediaStoreStandIn.FILES.get(0).getPath()));
    }

    @Test
    public void excelBeforeAnyDataAndServerErrorsAreReported() throws Exception {
        // The first chart load fails, so an Excel export finds no points. It must only toast, and
        // nothing may be inserted, which the emptied FILES list shows.
        backend.failNext("v1/app/chartdata");
        View root = openData();
        waitFor(() -> activity.getString(R.string.get_data_failed_generic).equals(ShadowToast.getTextOfLatestToast()));
        root.findViewById(R.id.btnExport).performClick();
        choose(1);
        assertEquals(activity.getString(R.string.no_data_to_export), ShadowToast.getTextOfLatestToast());
        assertTrue(MediaStoreStandIn.FILES.isEmpty());
    }
}
