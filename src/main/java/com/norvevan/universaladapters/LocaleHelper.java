/*
 * Reads a language code stored under key_language in the default shared preferences. When that
 * code differs from the current configuration's language, it sets a new Locale and updates the
 * context's resources.
 */
package com.norvevan.universaladapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static void applyStoredLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = prefs.getString("key_language", null);
        if (language != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // Nothing is updated when the languages already match or when no language is stored.
            if (!configuration.locale.getLanguage().equals(language)) {
                configuration.locale = new Locale(language);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }

    }
}
