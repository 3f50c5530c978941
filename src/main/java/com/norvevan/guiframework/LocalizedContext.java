/*
 * Wraps a Context so that each getResources call reapplies the language stored in default shared
 * preferences. The key comes from R.string.def_lang_key, and the language falls back to "en".
 */
package com.norvevan.guiframework;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

import proguard.annotation.Keep;

/**
 * Fix for non-programmatically change language of content in your view
 */
@Keep
public class LocalizedContext extends ContextWrapper{
    private String language;
    public LocalizedContext(Context base) {
        super(base);
        language = "en";
    }

    @Override
    public Resources getResources() {
        Resources r = super.getResources();
        String lang = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(r.getString(R.string.def_lang_key), "en");
        Configuration config = r.getConfiguration();
        // Only a differing language triggers updateConfiguration. For example, with a locale of
        // "de" and a preference of "fr", the locale becomes new Locale("fr"). A repeat call after
        // that changes nothing.
        if(!config.locale.getLanguage().equals(lang)){
            config.locale = new Locale(lang);
            r.updateConfiguration(config, r.getDisplayMetrics());
            Log.d("LOCALE", "locale was changed to " + lang + " in " + this.toString());
        }
        language = lang;
        return r;
    }
}
