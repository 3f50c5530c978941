/*
 * Robolectric tests of the history list's rows, the click that opens the detail screen, and
 * removal through the action mode. save creates each code by calling getImage; the later counts
 * show this stores the code and writes one PNG to the cache. openHistory launches MainActivity on
 * the history page, and row forces a fixed layout so view holders exist. Row binds load thumbnails
 * on worker threads, so awaitThumbnails waits until no MethodInvoker frame is on any stack before
 * rows are clicked or removed. The checks compare the list against a DBFlow query ordered newest
 * first and against the PNG names in the cache folder.
 */
package com.norvevan.barcode.generator.ui.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;
import com.norvevan.barcode.generator.db.BarcodeAdapter;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.activities.ConcreteBarcodeActivity;
import com.norvevan.barcode.generator.ui.activities.MainActivity;
import com.norvevan.universaladapters.MethodInvoker;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Kept so tests can reach the activity and pause and resume it.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void rowsShowSavedCodesNewestFirstAndOpenTheDetail() throws Exception {
        Barcode text = save(BarcodeFormat.QR_CODE, DataType.TEXT, "hello", "desk");
        // Saved one simulated second later than the text code, so it is newest and shows in row 0.
        Barcode card = save(BarcodeFormat.AZTEC, DataType.V_CARD, "BEGIN:VCARD", "");
        RecyclerView list = openHistory();

        View cardRow = row(list, 0);
        // The row date is expected in this pattern and the default locale.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())
                .format(card.getCreationTime()), textOf(cardRow, R.id.history_date));
        assertEquals("Aztec", textOf(cardRow, R.id.history_barcode_type));
        assertEquals(string(DataType.getNameResId(DataType.V_CARD)), textOf(cardRow, R.id.history_data_type));
        // The vCard row hides its value, and its comment is empty, so both containers are gone.
        assertEquals(View.GONE, cardRow.findViewById(R.id.history_value_container).getVisibility());
        assertEquals(View.GONE, cardRow.findViewById(R.id.history_comment_container).getVisibility());

        View textRow = row(list, 1);
        assertEquals("QR Code", textOf(textRow, R.id.history_barcode_type));
        assertEquals(string(DataType.getNameResId(DataType.TEXT)), textOf(textRow, R.id.history_data_type));
        assertEquals("hello", textOf(textRow, R.id.history_value));
        assertEquals(View.VISIBLE, textRow.findViewById(R.id.history_value_container).getVisibility());
        assertEquals(View.VISIBLE, textRow.findViewById(R.id.history_comment_container).getVisibility());
        assertEquals("desk", textOf(textRow, R.id.history_comment));

        // Waits until no thumbnail load runs before the click, and confirms that every thumbnail
        // is set.
        awaitThumbnails(list);
        textRow.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ConcreteBarcodeActivity.class.getName(), started.getComponent().getClassName());
        Barcode extra = started.getParcelableExtra("EXTRA_BARCODE");
        // The same row id shows the detail got the stored record, not just an equal value.
        assertEquals(text.getRowId(), extra.getRowId());
        assertEquals("hello", extra.getValue());
    }

    @Test
    public void selectedRowsAreRemovedWithTheirImagesAndUncheckedRowsStay() throws Exception {
        for (String value : new String[]{"a", "b", "c"}) {
            save(BarcodeFormat.QR_CODE, DataType.TEXT, value, "");
        }
        // Each save left one PNG in the cache; names are sorted for a stable comparison.
        List<String> images = cachedImages();
        assertEquals(3, images.size());
        RecyclerView list = openHistory();
        awaitThumbnails(list);

        // Row 0 holds "c", the newest; a plain click on a checked row in action mode unchecks it,
        // so only "c" stays checked.
        row(list, 0).performLongClick();
        assertEquals("Checked items: 1", actionModeTitle());
        row(list, 1).performLongClick();
        assertEquals("Checked items: 2", actionModeTitle());
        row(list, 1).performClick();
        assertEquals("Checked items: 1", actionModeTitle());
        awaitThumbnails(list);
        removeSelected();
        // The list and the database agree after removal: "b" then "a", newest first.
        assertEquals(valuesOf(list), valuesInDatabase());
        assertEquals("[b, a]", valuesInDatabase().toString());
        // The test expects the removed newest code's PNG to sort last, leaving the first two
        // names.
        assertEquals(images.subList(0, 2), cachedImages());

        // Pausing and resuming must show the same two rows, so the removal is not lost when the
        // list refreshes.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("[b, a]", valuesOf(list).toString());
        awaitThumbnails(list);

        // A long press opens a new action mode, and select_all then checks both remaining rows.
        row(list, 1).performLongClick();
        pick(R.id.select_all);
        assertEquals("Checked items: 2", actionModeTitle());
        awaitThumbnails(list);
        removeSelected();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, valuesInDatabase().size());
        // Removing every row also empties the database and the cache of PNGs.
        assertEquals(0, cachedImages().size());
    }

    private Barcode save(BarcodeFormat format, DataType type, String value, String comment) {
        Barcode barcode = new Barcode(format, type, value);
        barcode.setComment(comment);
        // save() is never called here; the database and cache checks rely on getImage storing the
        // code and its PNG.
        assertNotNull(barcode.getImage(RuntimeEnvironment.getApplication()));
        // Moves the clock on, so each code has its own creation time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return barcode;
    }

    private RecyclerView openHistory() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        // Page 1 of the pager is the history tab.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        return history().getView().findViewById(R.id.items_rv);
    }

    private HistoryFragment history() {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryFragment) {
                return (HistoryFragment) fragment;
            }
        }
        throw new AssertionError("no history tab");
    }

    private void removeSelected() {
        pick(R.id.remove_selected);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric lays nothing out by itself; a 480 by 1600 layout binds enough rows, and a
        // position outside it would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String actionModeTitle() {
        // The title is read from whichever ActionBarContextView is currently shown.
        return String.valueOf(find(controller.get().getWindow().getDecorView(), ActionBarContextView.class).getTitle());
    }

    /** Picks an entry of the action mode's menu, as its overflow list would. */
    private void pick(int itemId) {
        View bar = find(controller.get().getWindow().getDecorView(), ActionBarContextView.class);
        // performIdentifierAction returns true only if the item exists and was handled.
        assertTrue(find(bar, ActionMenuView.class).getMenu().performIdentifierAction(itemId, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles the main looper at each visited view, then returns the first shown instance of the
     * type in depth-first order, or null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        ShadowLooper.idleMainLooper();
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        V found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    private static List<String> valuesOf(RecyclerView list) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            values.add(textOf(row(list, i), R.id.history_value));
        }
        return values;
    }

    private static List<String> valuesInDatabase() {
        List<String> values = new ArrayList<>();
        // false sorts descending, newest first, the same order the list shows.
        for (Barcode barcode : SQLite.select().from(Barcode.class).orderBy(BarcodeAdapter.creationTimeColumn, false).queryList()) {
            values.add(barcode.getValue());
        }
        return values;
    }

    private static List<String> cachedImages() {
        List<String> names = new ArrayList<>();
        for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            if (file.getName().endsWith(".png")) {
                names.add(file.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Each bind loads the row's thumbnail on a worker thread, which saves the code again: waits
     * until no such load runs, so none can race a removal, then checks every thumbnail.
     */
    private static void awaitThumbnails(RecyclerView list) throws InterruptedException {
        // Laying out the rows binds them, which starts their thumbnail loads.
        row(list, 0);
        // wait == 0 forces at least one 20 ms sleep; at most 1500 rounds, about 30 s.
        for (int wait = 0; wait < 1500 && (wait == 0 || thumbnailLoading()); wait++) {
            Thread.sleep(20);
        }
        // Delivers the loaded bitmaps posted to the main thread before the thumbnails are checked.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ImageView thumbnail = row(list, i).findViewById(R.id.icon);
            assertNotNull(thumbnail.getDrawable());
            assertEquals(View.VISIBLE, thumbnail.getVisibility());
        }
    }

    private static boolean thumbnailLoading() {
        // Any live thread with a MethodInvoker frame on its stack counts as a thumbnail load in
        // progress.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(MethodInvoker.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
