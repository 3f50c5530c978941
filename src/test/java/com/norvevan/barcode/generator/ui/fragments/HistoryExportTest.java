/*
 * Robolectric tests that drive the history tab's action mode through export and mail. start stores
 * two barcodes, sets the pro flag, launches MainActivity and long-presses both rows so both are
 * selected. menu then calls the fragment's action-item callback. nameDialog walks export through
 * the folder selector, the format list and the name dialog, while mail walks the format list up to
 * the chooser intent. Work runs off the main thread, so await keeps pumping the main looper until
 * a progress dialog closes or an activity starts. Results are checked by extracting PDF text,
 * testing the PNG signature and splitting tab-separated rows.
 */
package com.norvevan.barcode.generator.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;
import com.norvevan.barcode.generator.tools.BarcodeExportThread;
import com.norvevan.barcode.generator.tools.ExportListener;
import com.norvevan.barcode.generator.tools.PdfExportThread;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.activities.MainActivity;
import com.norvevan.fileselectorslibrary.FolderSelectorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Jobs 10 and 11: export and mail of the history items selected in the action mode. */
@RunWith(RobolectricTestRunner.class)
public class HistoryExportTest {
    /**
     * Application context used for the shared preferences and for resolving expected strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are assigned by start; history stays null if no HistoryFragment is attached.
     */
    private MainActivity activity;
    private HistoryFragment history;

    @Test
    public void exportAndMailRefusedWhileUnpaid() {
        // With the pro flag false, both menu actions must stop at a toast.
        start(false);
        // The baseline is taken after setup, so only a dialog opened by a refused action would
        // change the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        menu(R.id.save_on_file_system);
        // No folder selector fragment means export went no further than the check.
        assertNull(history.getChildFragmentManager().findFragmentByTag("FOLDER_SELECTOR"));
        menu(R.id.send_via_email);
        // One toast per refused action, two in all, and the latest one carries the pro-limitation
        // text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.toast_pro_limitations), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Mail would end by starting a chooser activity, so nothing must be queued.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void exportPdfToPickedFolder() throws Exception {
        start(true);
        // Format index 0 is the PDF export, as the header check in pdfText confirms.
        AlertDialog name = nameDialog(0);
        input(name).setText("out.pdf");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK button posted, so the progress dialog is the latest dialog
        // on the next line.
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.progressBar));
        // The export thread closes the progress dialog when done; await waits up to 400 rounds of
        // 50 ms.
        await(() -> !progress.isShowing());
        // The selector was confirmed on the storage root, so the file sits there under the typed
        // name.
        String text = pdfText(new File(Environment.getExternalStorageDirectory(), "out.pdf"));
        // The EAN-8 value and the QR comment both appear, so both selected codes made it into the
        // PDF.
        assertTrue(text, text.contains("Value: 96385074"));
        assertTrue(text, text.contains("Comment: note"));
    }

    @Test
    public void exportTextAndImagesChecksTheFileName() throws Exception {
        start(true);
        // Refused names pair by index with the expected toasts: an empty name, then one containing
        // a question mark.
        String[] refused = {"", "bad name?.txt"};
        int[] messages = {R.string.file_name_is_empty, R.string.file_name_forbidden_symbols};
        for (int i = 0; i < 2; i++) {
            // Each round goes through the folder selector and format list again before a name is
            // typed.
            AlertDialog name = nameDialog(1);
            input(name).setText(refused[i]);
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        AlertDialog name = nameDialog(1);
        input(name).setText("list.txt");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.progressBar));
        await(() -> !progress.isShowing());

        File dir = Environment.getExternalStorageDirectory();
        List<String> lines = Files.readAllLines(new File(dir, "list.txt").toPath());
        // One header row built with a tab separator, then one row per selected code, giving 3
        // lines.
        assertEquals(Barcode.buildCsvHeader("\t"), lines.get(0));
        assertEquals(3, lines.size());
        // The test does not rely on row order, so the QR row is found by its leading format name.
        String qr = lines.get(1).startsWith("QR_CODE") ? lines.get(1) : lines.get(2);
        String[] cells = qr.split("\t");
        assertEquals("TEXT", cells[1]);
        // The value was saved as "first\nline"; its newline is expected as a space, so each record
        // stays on one line.
        assertEquals("first line", cells[2]);
        assertEquals("note", cells[4]);
        // Cell 5 holds the image file name, resolved against the export folder.
        assertPng(new File(dir, cells[5]));
    }

    @Test
    public void mailAttachesPdfAndTextWithImages() throws Exception {
        start(true);
        // Format 0 mails a PDF, so the stream extra is a single Uri.
        Intent mail = mail(0);
        File pdf = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // A mailed PDF goes to the public Documents folder, not to a picked folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                pdf.getParentFile());
        assertTrue(pdfText(pdf).contains("Value: first"));

        // Format 1 attaches several files, so the stream extra is a list.
        mail = mail(1);
        List<?> files = (List<?>) mail.getExtras().get(Intent.EXTRA_STREAM);
        // Three attachments: the text list plus one PNG per selected code.
        assertEquals(3, files.size());
        String list = "";
        for (Object uri : files) {
            File file = new File(((Uri) uri).getPath());
            if (file.getName().endsWith(".png")) {
                assertPng(file);
            } else {
                // Any attachment that is not a PNG is taken as the text list.
                list = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        }
        assertTrue(list, list.startsWith(Barcode.buildCsvHeader("\t")) && list.contains("96385074"));
    }

    /** Cancel stops either export at once: nothing is reported and no file stays behind. */
    @Test
    public void cancelledExportLeavesNoFilesAndReportsNothing() throws Exception {
        // No barcodes are stored and no pro flag is set here; the threads take their data straight
        // from the test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Barcode> codes = new ArrayList<>();
        // Forty codes give each thread work that can still be running when cancel is clicked.
        for (int i = 0; i < 40; i++) {
            codes.add(new Barcode(BarcodeFormat.QR_CODE, DataType.TEXT, "code " + i));
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "cancelled");
        // A fresh folder whose creation must succeed, so the final count sees only files from
        // these three exports.
        assertTrue(dir.mkdir());
        final List<String> reports = new ArrayList<>();
        // Records each callback by name; the test expects the list to stay empty.
        ExportListener listener = new ExportListener() {
            @Override
            public void onSuccess(@NonNull File... files) {
                reports.add("success");
            }

            @Override
            public void onError() {
                reports.add("error");
            }
        };
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.US);
        // The text export gets its own copy of the list, and the PDF export below gets the
        // original.
        new BarcodeExportThread(activity, new ArrayList<>(codes), dir, new File(dir, "list.txt"))
                .setListener(listener).start();
        // Clicks cancel on the progress dialog the thread just opened.
        cancelProgress();
        new PdfExportThread(activity, codes, new File(dir, "codes.pdf"), format)
                .setListener(listener).start();
        cancelProgress();
        // without barcodes there is nothing to export and no progress to show
        new PdfExportThread(activity, new ArrayList<Barcode>(), new File(dir, "none.pdf"), format)
                .setListener(listener).start();
        // The empty export opens no dialog to cancel, so the test sleeps, then idles to deliver
        // any late callback.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("[]", reports.toString());
        // An empty folder means the cancelled exports left no partial files and the empty one
        // wrote none.
        assertEquals(0, dir.list().length);
    }

    /**
     * Assumes the latest dialog is an AlertDialog with a negative button, as the export progress
     * dialogs are.
     */
    private static void cancelProgress() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Saves two codes, one with a comment, starts the launcher and long-presses both rows. */
    private void start(boolean paid) {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_pro_version), paid).commit();
        // The QR code has a two-line value and a comment, and the EAN-8 code has digits and no
        // comment, so each export column gets something to show.
        Barcode qr = new Barcode(BarcodeFormat.QR_CODE, DataType.TEXT, "first\nline");
        qr.setComment("note");
        qr.save();
        new Barcode(BarcodeFormat.EAN_8, DataType.DIGITS, "96385074").save();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // If several HistoryFragment instances are attached, the last one found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) history = (HistoryFragment) f;
        }
        RecyclerView rows = history.getView().findViewById(R.id.items_rv);
        // The first long press opens the action mode with one row checked, and the second adds the
        // other row.
        rows.getChildAt(0).performLongClick();
        rows.getChildAt(1).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    private void menu(int id) {
        // Calls the action-mode callback directly with a null mode, bypassing the menu views.
        history.onActionItemClicked(null, new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    private void pickFormat(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /** Export from the menu: folder selector (OK on the storage root) → format → the name dialog. */
    private AlertDialog nameDialog(int format) {
        menu(R.id.save_on_file_system);
        FolderSelectorDialog selector = (FolderSelectorDialog)
                history.getChildFragmentManager().findFragmentByTag("FOLDER_SELECTOR");
        ((AlertDialog) selector.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        pickFormat(format);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Mail from the menu in the given format; returns the intent inside the chooser. */
    private Intent mail(int format) throws InterruptedException {
        menu(R.id.send_via_email);
        pickFormat(format);
        // Mail builds its attachments off the main thread, so this waits until an activity is
        // queued.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent itself is wrapped in the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Polls up to 400 times with 50 ms sleeps, about 20 s, idling the main looper each round so
     * posted callbacks run; fails if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static EditText input(Dialog dialog) {
        // The name dialog's field is found by searching its window's view tree.
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first preorder search that returns the first EditText, or null when the subtree has
     * none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String pdfText(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The first four bytes must be the PDF header before the file is parsed.
        assertEquals("%PDF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        PdfReader reader = new PdfReader(bytes);
        StringBuilder text = new StringBuilder();
        // Page numbers start at 1; each page's text ends with a newline.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }

    private static void assertPng(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Only bytes 1 to 3 of the PNG signature are compared; byte 0 is not checked.
        assertEquals("PNG", new String(bytes, 1, 3, StandardCharsets.US_ASCII));
    }
}
