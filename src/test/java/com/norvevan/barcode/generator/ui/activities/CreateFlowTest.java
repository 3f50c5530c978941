/*
 * Drives the barcode creation flow end to end under Robolectric, from the launcher's start list
 * through the data type or format chooser to the creation form and on to the detail screen. The
 * helpers lay out screens so list rows exist, take each started intent and build the next activity
 * from it, and type text into a form before pressing generate. Results are checked in the saved
 * history queried with DBFlow, in the barcode extra of the started intent, in log lines captured
 * for analytics and interstitial events, and in toasts. Where a test needs a payment flag, it
 * writes it to shared preferences before building the activity that reads it.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;
import com.norvevan.barcode.generator.db.BarcodeAdapter;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.fragments.StartFragment;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateFlowTest {

    /**
     * Runs every AsyncTask on the calling thread, so image work started by the detail screen has
     * finished before a test reads its drawable.
     */
    @Before
    public void runImageTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The row of the list in root whose nameId text reads name, with room for every row. */
    private static View row(Activity activity, View root, int nameId, String name) {
        // A RecyclerView creates no row views until it is measured and laid out, so the whole
        // window is first laid out at 1080 by 5000 pixels.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 5000);
        RecyclerView list = root.findViewById(R.id.items_rv);
        // Only rows that have views after layout are searched, so a name below the laid-out height
        // is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the name with whatever CharSequence the row's TextView holds,
            // styled or not.
            if (name.contentEquals(((TextView) row.findViewById(nameId)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The list in this fragment holds either formats or data types, depending on the start choice
     * saved in preferences.
     */
    private static View startList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StartFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no start tab");
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the next started intent removes it from the queue, so each call sees the intent
        // fired after the previous one; if the click started nothing it is null and the lookup
        // fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built from that same intent, so the choices made on the earlier screen
        // reach it as extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate, pause or resume the
     * form.
     */
    private static ActivityController<CreateBarcodeActivity> host(BarcodeFormat format,
                                                                  DataType type) {
        Intent intent = new Intent().putExtra("EXTRA_BARCODE_FORMAT", format)
                .putExtra("EXTRA_DATA_TYPE", type);
        return Robolectric.buildActivity(CreateBarcodeActivity.class, intent).setup();
    }

    private static CreateBarcodeActivity form(BarcodeFormat format, DataType type) {
        return host(format, type).get();
    }

    private static int rows(View root) {
        return ((RecyclerView) root.findViewById(R.id.items_rv)).getAdapter().getItemCount();
    }

    /**
     * The main looper is idled after the click so posted work runs; the returned intent is null
     * when the form refused the input and started nothing.
     */
    private static Intent generate(CreateBarcodeActivity create, String text) {
        ((EditText) create.findViewById(R.id.typed_data)).setText(text);
        create.findViewById(R.id.generate_btn).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(create).getNextStartedActivity();
    }

    private static List<Barcode> history() {
        // Passing false sorts by creation time in descending order, so index zero is the newest
        // barcode.
        return SQLite.select().from(Barcode.class).orderBy(BarcodeAdapter.creationTimeColumn, false).queryList();
    }

    @Test
    public void formatFirstQrTextIsGeneratedShownAndSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved start choice, the start list shows the formats, and eleven rows are
        // expected.
        assertEquals(11, rows(startList(main)));
        row(main, startList(main), R.id.name_tv, "QR Code").performClick();
        DataTypeActivity types = next(main, DataTypeActivity.class);
        // Choosing the QR code offers fifteen data types.
        assertEquals(15, rows(types.getWindow().getDecorView()));
        row(types, types.getWindow().getDecorView(), R.id.choice_name, "Text").performClick();
        CreateBarcodeActivity create = next(types, CreateBarcodeActivity.class);
        ((EditText) create.findViewById(R.id.typed_data)).setText("hello");
        create.findViewById(R.id.generate_btn).performClick();
        // The detail is taken right after the click and the looper is idled afterwards; because
        // its image work runs inline, it completes before the bitmap is read.
        ConcreteBarcodeActivity detail = next(create, ConcreteBarcodeActivity.class);
        ShadowLooper.idleMainLooper();

        ImageView image = detail.findViewById(R.id.barcode_image);
        // A width above zero shows that a real bitmap was encoded and set on the view.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        List<Barcode> rows = history();
        // Exactly one row shows that one press of generate saves the barcode once.
        assertEquals(1, rows.size());
        assertEquals(BarcodeFormat.QR_CODE, rows.get(0).getFormat());
        assertEquals(DataType.TEXT, rows.get(0).getDataType());
        assertEquals("hello", rows.get(0).getValue());
    }

    @Test
    public void dataFirstChoiceIsRememberedAndLeadsToTheFormOfThatFormatAndType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.start_from_data_selection)).performClick();
        // The choice is read back with a null default, so a missing value fails the test.
        assertEquals("data_selection", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("key_start_case", null));

        // A second, fresh MainActivity shows that the start list reads the saved choice when it is
        // created.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.start_from_data_selection)).isChecked());
        // In data-first mode, the start list has one row for each DataType constant.
        assertEquals(DataType.values().length, rows(startList(main)));
        row(main, startList(main), R.id.name_tv, "Text").performClick();
        BarcodeTypeActivity formats = next(main, BarcodeTypeActivity.class);
        // The format chooser offers five formats for text.
        assertEquals(5, rows(formats.getWindow().getDecorView()));
        row(formats, formats.getWindow().getDecorView(), R.id.choice_name, "Code 128").performClick();
        CreateBarcodeActivity create = next(formats, CreateBarcodeActivity.class);

        // The form hands the new barcode to the next screen as a parcelable under EXTRA_BARCODE.
        Barcode made = generate(create, "ABC-123").getParcelableExtra("EXTRA_BARCODE");
        assertEquals(BarcodeFormat.CODE_128, made.getFormat());
        assertEquals(DataType.TEXT, made.getDataType());
        assertEquals("ABC-123", made.getValue());
    }

    @Test
    public void recreatedFormHostKeepsOneFormWithTheTypedText() {
        ActivityController<CreateBarcodeActivity> controller =
                host(BarcodeFormat.QR_CODE, DataType.TEXT);
        ((EditText) controller.get().findViewById(R.id.typed_data)).setText("kept");
        // recreate runs a full destroy and create cycle with saved state, as a rotation would.
        controller.recreate();
        CreateBarcodeActivity create = controller.get();
        // A single fragment after recreation means the restored form is reused rather than joined
        // by a second copy.
        assertEquals(1, create.getSupportFragmentManager().getFragments().size());
        create.findViewById(R.id.generate_btn).performClick();
        Barcode made = shadowOf(create).getNextStartedActivity().getParcelableExtra("EXTRA_BARCODE");
        assertEquals("kept", made.getValue());
    }

    @Test
    public void creatingABarcodeLogsAnAnalyticsEvent() {
        generate(form(BarcodeFormat.AZTEC, DataType.TEXT), "hello");
        // Analytics events are seen as log lines under this tag, with the event name first and its
        // parameters as name=value pairs.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(1, events.size());
        String event = events.get(0).msg;
        assertTrue(event, event.startsWith("barcode_created "));
        assertTrue(event, event.contains("barcode_format=AZTEC"));
        assertTrue(event, event.contains("data_type=TEXT"));
    }

    @Test
    public void emptyOrUnencodableContentIsRefusedWithoutBarcodeOrEvent() {
        CreateBarcodeActivity create = form(BarcodeFormat.QR_CODE, DataType.TEXT);
        assertNull(generate(create, ""));
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());

        StringBuilder tooLong = new StringBuilder();
        // Each pass adds ten characters until the length reaches 3000, so the text ends at exactly
        // 3000 characters, more than a QR code can hold in byte mode.
        while (tooLong.length() < 3000) {
            tooLong.append("abcdefghij");
        }
        assertNull(generate(create, tooLong.toString()));
        assertEquals(create.getString(R.string.msg_content_not_encodable),
                ShadowToast.getTextOfLatestToast());
        // A refused input must log no event and leave the history empty.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        assertTrue(history().isEmpty());
    }

    @Test
    public void bannerAndInterstitialOnlyWhileUnpaid() {
        // Each pass builds a fresh form under one payment state, unpaid first and then paid.
        for (boolean paid : new boolean[] {false, true}) {
            // The log is cleared so the interstitial line from the unpaid pass cannot affect the
            // paid check.
            ShadowLog.clear();
            // commit writes synchronously, so the form built next already sees the flag.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putBoolean("pro_version", paid).commit();
            CreateBarcodeActivity create = form(BarcodeFormat.QR_CODE, DataType.TEXT);
            assertEquals(paid ? View.GONE : View.VISIBLE,
                    create.findViewById(R.id.ad_view).getVisibility());
            generate(create, "hello");
            // An interstitial counts as any log line under the InterstitialAd tag, and one is
            // expected only while unpaid.
            assertEquals(!paid, !ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        }

        // unpaid: a resume offline hides the banner, and a later one with network shows it again
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("pro_version", false).commit();
        ActivityController<CreateBarcodeActivity> create = host(BarcodeFormat.QR_CODE, DataType.TEXT);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline step.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);
        // Pausing and then resuming drives the lifecycle step at which the banner must match the
        // network state.
        create.pause().resume();
        assertEquals(View.GONE, create.get().findViewById(R.id.ad_view).getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        create.pause().resume();
        assertEquals(View.VISIBLE, create.get().findViewById(R.id.ad_view).getVisibility());
    }
}
