/*
 * Drives the barcode detail screen through Robolectric. Each case builds the activity from an
 * intent carrying a Barcode, then checks the views it fills and, for structured data types, the
 * fragment shown in place of the raw value. open swaps the AsyncTask executor for the imageTasks
 * list, so a test can inspect the screen before the image exists and then release the work with
 * runImageTasks. history reads the stored rows newest first to check what saving wrote.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;
import com.norvevan.barcode.generator.db.BarcodeAdapter;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.fragments.EventPresentationFragment;
import com.norvevan.barcode.generator.ui.fragments.MeCardFragment;
import com.norvevan.barcode.generator.ui.fragments.VCardFragment;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConcreteBarcodeActivityTest {

    /** Image tasks wait here until the test runs them. */
    private final List<Runnable> imageTasks = new ArrayList<>();

    private ActivityController<ConcreteBarcodeActivity> open(Barcode barcode) {
        // Installed before setup, so image tasks started while the activity is being created are
        // queued as well, not run at once.
        ShadowPausedAsyncTask.overrideExecutor(imageTasks::add);
        // The barcode travels as a Parcelable extra, so the activity receives a copy made through
        // the Parcel round trip.
        Intent intent = new Intent().putExtra("EXTRA_BARCODE", barcode);
        return Robolectric.buildActivity(ConcreteBarcodeActivity.class, intent).setup();
    }

    private ConcreteBarcodeActivity open(DataType type, String value) {
        return open(new Barcode(BarcodeFormat.QR_CODE, type, value)).get();
    }

    private void runImageTasks() {
        // Runs the queued tasks in order, including any that a running task adds. Idling the main
        // looper afterwards delivers the results that tasks post back to the main thread, so the
        // views are updated.
        while (!imageTasks.isEmpty()) {
            imageTasks.remove(0).run();
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<Barcode> history() {
        return SQLite.select().from(Barcode.class).orderBy(BarcodeAdapter.creationTimeColumn, false).queryList();
    }

    private static String text(ConcreteBarcodeActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsImageAndValueAndSavesTheComment() {
        ConcreteBarcodeActivity detail = open(DataType.TEXT, "hello");
        View save = detail.findViewById(R.id.save_comment_btn);
        // The save button stays disabled until the image task has run.
        assertFalse(save.isEnabled());
        runImageTasks();

        ImageView image = detail.findViewById(R.id.barcode_image);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        assertEquals("QR Code", text(detail, R.id.format_name_tv));
        assertEquals("Text", text(detail, R.id.data_type_name_tv));
        assertEquals("hello", text(detail, R.id.barcode_value_tv));
        assertTrue(save.isEnabled());

        ((EditText) detail.findViewById(R.id.comment_et)).setText("note");
        save.performClick();
        assertEquals(detail.getString(R.string.msg_comment_saved), ShadowToast.getTextOfLatestToast());
        List<Barcode> rows = history();
        // A single row means saving the comment stored the barcode once.
        assertEquals(1, rows.size());
        assertEquals("note", rows.get(0).getComment());

        // opened again from the history: the same row, with its comment
        detail = open(rows.get(0)).get();
        runImageTasks();
        assertEquals("note", text(detail, R.id.comment_et));
        // Reopening a stored row and loading its image adds no second row.
        assertEquals(1, history().size());
    }

    @Test
    public void cardsAndEventsShowTheirPresentationInsteadOfTheValue() {
        // Each case holds the data type, the raw value, the expected fragment class, a view id
        // inside that fragment and the text expected in it.
        Object[][] cases = {
                {DataType.ME_CARD, "MECARD:N:Ann;TEL:123;;", MeCardFragment.class, R.id.name_field, "Ann"},
                {DataType.V_CARD, "BEGIN:VCARD\nVERSION:3.0\nN:Bob\nEND:VCARD", VCardFragment.class,
                        R.id.name_field, "Bob"},
                {DataType.EVENT, "BEGIN:VEVENT\nDTSTART:20240102T100000\nDTEND:20240102T110000\n"
                        + "SUMMARY:Meet\nEND:VEVENT", EventPresentationFragment.class, R.id.summary, "Meet"},
        };
        for (Object[] c : cases) {
            ActivityController<ConcreteBarcodeActivity> controller =
                    open(new Barcode(BarcodeFormat.QR_CODE, (DataType) c[0], (String) c[1]));
            ConcreteBarcodeActivity detail = controller.get();
            // Structured types hide the plain value view.
            assertEquals(View.GONE, detail.findViewById(R.id.barcode_value_tv).getVisibility());
            assertEquals(c[2], detail.getSupportFragmentManager()
                    .findFragmentById(R.id.presentation_container).getClass());
            assertEquals(c[4], text(detail, (Integer) c[3]));

            // a recreated screen keeps one presentation
            controller.recreate();
            // One child means the recreated activity shows a single presentation, not the restored
            // fragment plus a newly added one.
            ViewGroup container = controller.get().findViewById(R.id.presentation_container);
            assertEquals(1, container.getChildCount());
        }
    }
}
