/*
 * Applies the language code saved in the default shared preferences to the context's resources. On
 * first use, when nothing is saved, it stores the English string resource as the saved value.
 */
package com.norvevan.barcode.generator.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.norvevan.barcode.generator.R;

import java.util.Locale;

public class LocaleHelper {
    public static void applySavedLanguage(Context context) {
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.key_language);
        String language = preferences.getString(key, null);
        if (language == null) {
            language = context.getString(R.string.lang_en);
            // apply writes in the background, but the local value is used right away regardless.
            preferences.edit().putString(key, language).apply();
        }
        final Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // An unchanged language skips the configuration update altogether.
        if (config.locale.getLanguage().equals(language)) return;
        // Only the language is passed, so any country part of the current locale is dropped.
        config.locale = new Locale(language);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
