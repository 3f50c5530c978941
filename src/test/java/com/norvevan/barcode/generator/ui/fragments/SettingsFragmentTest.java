/*
 * Robolectric tests of the settings screen hosted by SettingsActivity. open idles the looper and
 * finds SettingsFragment in settings_container through the platform fragment manager. One test
 * sets the language preference and expects a restart into MainActivity that clears the task, then
 * builds MainActivity from that intent to check the first tab's label. The other finds the
 * BuyPreference row through the list adapter and follows its buy button, progress indicator and
 * summary through a purchase that fails.
 */
package com.norvevan.barcode.generator.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvevan.barcode.generator.App;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.BuyPreference;
import com.norvevan.barcode.generator.ui.activities.MainActivity;
import com.norvevan.barcode.generator.ui.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 12: the settings screen (language restart, buy row while unpaid). */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Idling first lets the fragment transaction commit before the lookup.
     */
    private SettingsFragment open(Activity activity) {
        ShadowLooper.idleMainLooper();
        // The settings fragment sits in the platform fragment manager, not the support one.
        return (SettingsFragment) activity.getFragmentManager()
                .findFragmentById(R.id.settings_container);
    }

    @Test
    public void languageChangeRestartsAppInTheChosenLanguage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = open(activity);
        ListPreference language = (ListPreference) fragment.findPreference("key_language");
        // Setting the value in code is expected to fire the same change handling as a pick by the
        // user.
        language.setValue("ru");
        ShadowLooper.idleMainLooper();

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks to these two flags, so any other flags on the intent don't fail the check.
        assertEquals(flags, restart.getFlags() & flags);

        // Building MainActivity from the restart intent shows the screen the app would come back
        // to.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TabLayout tabs = restarted.findViewById(R.id.tabs);
        // The first tab label is expected in the language just chosen.
        assertEquals("Создать", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void buyRowLaunchesPurchaseAndStaysUnpaid() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = open(activity);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        View row = null;
        // If several BuyPreference rows exist, the last is kept; row stays null if there are none.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BuyPreference) {
                // A null convertView makes the adapter build a fresh row bound to the preference.
                row = adapter.getView(i, null, list);
            }
        }
        ShadowLooper.idleMainLooper(); // inventory query answers: nothing bought
        View buy = row.findViewById(R.id.buy_action);
        View progress = row.findViewById(R.id.checkingProgress);
        assertEquals(View.VISIBLE, buy.getVisibility());

        buy.performClick();
        // While the purchase is pending, the button hides and the progress indicator shows.
        assertEquals(View.GONE, buy.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        ShadowLooper.idleMainLooper(); // purchase flow answers unsuccessful

        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        // After the failed purchase the app stays unpaid and the row shows its normal pro summary
        // again.
        assertFalse(App.isPurchased(activity));
        assertEquals(activity.getString(R.string.pref_pro_summary),
                ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
    }
}
