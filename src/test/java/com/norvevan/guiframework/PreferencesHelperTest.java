/*
 * Stores one value of each type PreferencesHelper accepts and reads it back, with keys given
 * either as a string resource id or as a plain string. A resource id and its resolved string reach
 * the same entry. Values of other types raise a RuntimeException whose message ends with the
 * type's simple name, and nothing is stored for them.
 */
package com.norvevan.guiframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.norvevan.barcode.generator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The preference types that getPref/savePref of the screens store and read back. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void supportedTypesRoundTrip() {
        // Before anything is saved, the given default comes back.
        assertEquals("barcode_selection", PreferencesHelper.getPreference(
                context, R.string.key_start_case, "barcode_selection"));
        PreferencesHelper.setPreference(context, R.string.key_start_case, "data_selection");
        PreferencesHelper.setPreference(context, "b", false);
        PreferencesHelper.setPreference(context, "i", 7);
        // 1L << 40 is 1,099,511,627,776, beyond int range, so it survives only if it is stored as
        // a long.
        PreferencesHelper.setPreference(context, "l", 1L << 40);
        PreferencesHelper.setPreference(context, "f", 2.5f);

        // Written under the resource id and read under its resolved string, so both forms name one
        // key.
        assertEquals("data_selection", PreferencesHelper.getPreference(
                context, context.getString(R.string.key_start_case), "x"));
        assertEquals(false, PreferencesHelper.getPreference(context, "b", true));
        assertEquals(7, (int) PreferencesHelper.getPreference(context, "i", 0));
        assertEquals(1L << 40, (long) PreferencesHelper.getPreference(context, "l", 0L));
        assertEquals(2.5f, PreferencesHelper.getPreference(context, "f", 0f), 0f);
    }

    @Test
    public void unsupportedTypeIsRefused() {
        // A Date and a double are both refused; SharedPreferences has no double type, only float.
        for (Object value : new Object[] {new Date(), 1.5d}) {
            try {
                PreferencesHelper.setPreference(context, "d", value);
                fail(value + " was stored");
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().endsWith("Got type: " + value.getClass().getSimpleName()));
            }
        }
        // The refused writes left no entry, so the default is returned.
        assertEquals("none", PreferencesHelper.getPreference(context, "d", "none"));
    }
}
