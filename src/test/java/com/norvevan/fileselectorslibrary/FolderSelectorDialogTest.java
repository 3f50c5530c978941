/*
 * Opens FolderSelectorDialog over external storage holding A/B and A/a.txt and works it through
 * its views: the file list, the breadcrumb of path segments, the new-folder prompt, and the
 * positive button, whose listener stores the chosen folder in picked. Rows are found by the text
 * of their file_name view and clicked, and the main looper is idled after each action so posted UI
 * work has run. The thumbnail test runs the dialog's AsyncTasks inline to check the image shown in
 * a row.
 */
package com.norvevan.fileselectorslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The folder picker of the export job: browsing, breadcrumb, new folder. */
@RunWith(RobolectricTestRunner.class)
public class FolderSelectorDialogTest {
    /**
     * The external storage directory; its name is the first breadcrumb entry.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private AppCompatActivity activity;
    private AlertDialog dialog;
    /**
     * Set only by the dialog's folder listener, so it stays null until a folder is confirmed.
     */
    private File picked;

    @Before
    public void open() throws Exception {
        // mkdirs and createNewFile return false when the path already exists, so these assertions
        // need a fresh storage directory for each test.
        assertTrue(new File(root, "A/B").mkdirs());
        assertTrue(new File(root, "A/a.txt").createNewFile());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FolderSelectorDialog selector = new FolderSelectorDialog();
        selector.setOnFolderSelectedListener(folder -> picked = folder);
        selector.show(activity.getSupportFragmentManager(), "FOLDER_SELECTOR");
        ShadowLooper.idleMainLooper();
        // The dialog is read only after idling, once the fragment manager has carried out show().
        dialog = (AlertDialog) selector.getDialog();
    }

    @Test
    public void entersFoldersAndGoesBackByBreadcrumb() {
        click(R.id.files_rv, "A");
        // Entering A lists its folder B and then the file a.txt.
        assertEquals(Arrays.asList("B", "a.txt"), names(R.id.files_rv));
        click(R.id.files_rv, "B");
        // The breadcrumb grows by one segment per folder entered, and clicking a segment trims it
        // back to that folder.
        assertEquals(Arrays.asList(root.getName(), "A", "B"), names(R.id.path_rv));
        click(R.id.path_rv, "A");
        assertEquals(Arrays.asList(root.getName(), "A"), names(R.id.path_rv));
        // Confirming reports the folder shown at that moment, A, not the deeper B visited earlier.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new File(root, "A"), picked);
    }

    @Test
    public void newFolderRefusesBadNamesThenEntersTheNewOne() {
        assertEquals(activity.getString(R.string.msg_folder_name_is_empty), newFolder(""));
        // A slash is refused and nothing is created; a name that already exists is refused too.
        assertEquals(activity.getString(R.string.msg_forbidden_symbols), newFolder("x/y"));
        assertFalse(new File(root, "x").exists());
        assertEquals(activity.getString(R.string.msg_folder_already_exist), newFolder("A"));
        // A valid name creates the folder and the dialog moves into it.
        newFolder("C");
        assertTrue(new File(root, "C").isDirectory());
        assertEquals(Arrays.asList(root.getName(), "C"), names(R.id.path_rv));
    }

    @Test
    public void imageOfThumbnailSizeIsShownAsItIs() throws Exception {
        // 30 dp, the thumbnail size, is 30 px at this density
        try (FileOutputStream out = new FileOutputStream(new File(root, "A/pic.png"))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs each AsyncTask on the calling thread, so the thumbnail is set during the click
        // below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(R.id.files_rv, "A");
        RecyclerView files = dialog.findViewById(R.id.files_rv);
        ImageView icon = files.getChildAt(names(R.id.files_rv).indexOf("pic.png")).findViewById(R.id.file_icon);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        // An image already at thumbnail size keeps its width and is not recycled.
        assertFalse(shown.isRecycled());
    }

    /**
     * Opens the new-folder prompt, types the name into its first EditText and confirms it. Returns
     * the latest toast text, which is the error message when the name is refused.
     */
    private String newFolder(String name) {
        dialog.findViewById(R.id.create_new_folder).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        find(prompt.getWindow().getDecorView()).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads only the rows the RecyclerView currently has as children, so entries outside the
     * laid-out area are missing from the list.
     */
    private List<String> names(int list) {
        RecyclerView rv = dialog.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    /**
     * When no row has the name, indexOf gives -1, getChildAt returns null, and performClick throws
     * NullPointerException.
     */
    private void click(int list, String name) {
        RecyclerView rv = dialog.findViewById(list);
        rv.getChildAt(names(list).indexOf(name)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null when there is none.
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
}
