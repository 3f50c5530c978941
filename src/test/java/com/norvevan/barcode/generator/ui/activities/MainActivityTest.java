/*
 * Checks the main screen's tabs and menu, the format wiki reached from a row of the start list,
 * and the feedback prompt dialog. start builds the activity and idles the main looper, so work it
 * posted, such as showing the prompt, has run before any check. The prompt is found by its
 * fragment tag and answered by clicking one of its buttons. Its effect is read from the next
 * started intent and from the key_feedback preference. Each prompt test then launches a further
 * activity to see whether the answer carries over to the next start.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.formats.BarcodeFormatResources;
import com.norvevan.barcode.generator.ui.activities.info.InfoActivity;
import com.norvevan.barcode.generator.ui.activities.info.ShareActivity;
import com.norvevan.barcode.generator.ui.fragments.GiveFeedbackDialog;
import com.norvevan.barcode.generator.ui.fragments.StartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Returns null once the dialog has been dismissed and removed from the fragment manager.
     */
    private static GiveFeedbackDialog prompt(MainActivity main) {
        return (GiveFeedbackDialog) main.getSupportFragmentManager()
                .findFragmentByTag("GiveFeedbackDialog");
    }

    /**
     * Idling after the click lets the dismissal and any activity start settle before the checks.
     */
    private static void answer(MainActivity main, int buttonId) {
        prompt(main).getView().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Fails with a null pointer when nothing was started.
     */
    private static String startedClass(ShadowActivity activity) {
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherShowsCreateAndHistoryTabsAndMenuOpensSettingsAndInfo() {
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Create", tabs.getTabAt(0).getText().toString());
        assertEquals("History", tabs.getTabAt(1).getText().toString());

        ShadowActivity shadow = shadowOf(main);
        // clickMenuItem passes the item to the activity and returns its handling result, so true
        // means the menu item exists and was handled.
        assertTrue(shadow.clickMenuItem(R.id.action_settings));
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(shadow.clickMenuItem(R.id.action_info));
        Intent info = shadow.getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // both screens come up from the intents the menu sent
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        Robolectric.buildActivity(InfoActivity.class, info).setup();
    }

    @Test
    public void wikiButtonOfAFormatRowOpensThatFormatsWiki() {
        MainActivity main = start();
        View page = main.getWindow().getDecorView();
        // The page is laid out tall enough for the RecyclerView to bind its rows, including the
        // PDF417 one.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 5000);
        RecyclerView list = null;
        // The loop does not stop at a match, so the last StartFragment found is used; list stays
        // null if there is none, and the test then fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StartFragment) {
                list = fragment.getView().findViewById(R.id.items_rv);
            }
        }
        View pdfRow = null;
        // The last row named PDF417 is kept, and a missing row leaves pdfRow null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("PDF417".contentEquals(((TextView) row.findViewById(R.id.name_tv)).getText())) {
                pdfRow = row;
            }
        }
        pdfRow.findViewById(R.id.wiki_btn).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WikiActivity.class.getName(), intent.getComponent().getClassName());
        WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class, intent).setup().get();
        assertEquals("PDF417", ((TextView) wiki.findViewById(R.id.format_name_tv)).getText().toString());
        assertNotNull(((ImageView) wiki.findViewById(R.id.format_icon)).getDrawable());
        // The description is compared with the string resource mapped for PDF_417, so the wiki
        // must show the text for the clicked format.
        assertEquals(wiki.getString(BarcodeFormatResources.getFormatDescription(BarcodeFormat.PDF_417)),
                ((TextView) wiki.findViewById(R.id.format_description_tv)).getText().toString());
    }

    @Test
    public void feedbackPromptGiveOpensShareAndLaterOnlyCloses() {
        MainActivity main = start();
        // Robolectric starts each test with empty preferences, so the prompt shows on the first
        // launch.
        assertTrue(prompt(main).getDialog().isShowing());
        answer(main, R.id.giveFeedbackButton);
        assertEquals(ShareActivity.class.getName(), startedClass(shadowOf(main)));
        // Answering give both starts the share screen and removes the dialog.
        assertNull(prompt(main));

        main = start();
        answer(main, R.id.doItLaterButton);
        assertNull(prompt(main));
        // Answering later only closes the prompt and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The true default means this reads true unless something stored false.
        assertTrue(prefs().getBoolean("key_feedback", true));
        // After a later answer, a new launch shows the prompt again.
        assertNotNull(prompt(start()));
    }

    @Test
    public void feedbackPromptKeepsOneDialogOnRecreateAndNeverStopsIt() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        MainActivity main = controller.get();
        int dialogs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            dialogs += fragment instanceof GiveFeedbackDialog ? 1 : 0;
        }
        // Exactly one dialog means the restored fragment is not joined by a fresh one from the new
        // onCreate.
        assertEquals(1, dialogs);

        // the restored dialog answers to the new activity
        answer(main, R.id.neverShowButton);
        assertNull(prompt(main));
        // Answering never stores false under key_feedback, and the next launch shows no prompt.
        assertFalse(prefs().getBoolean("key_feedback", true));
        assertNull(prompt(start()));
    }
}
