/*
 * Preference screen that keeps each preference's summary in line with its current value and
 * restarts the app when the language changes. The change listener is registered only between
 * onResume and onPause. onResume also refreshes every summary, since values may have changed while
 * the screen was away. A change to "key_language" triggers restartApp; any other key updates just
 * that preference's summary.
 */
package com.norvevan.barcode.generator.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.LocaleHelper;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the preference XML is loaded, so any locale it sets is in effect when the
        // preference texts are resolved.
        LocaleHelper.applySavedLanguage(getActivity());
        addPreferencesFromResource(R.xml.pref);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        updateSummaries();
    }

    @Override
    public void onPause() {
        // Unregistered here so that no change callback arrives while the fragment is paused.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (key){
            case "key_language":
                restartApp();
                break;
            default:
                // findPreference returns null for a key that is not on this screen, and
                // updateSummary ignores null.
                updateSummary(getPreferenceScreen().findPreference(key));
        }
    }

    private void updateSummaries() {
        // Only children of top-level categories are visited here; a non-category preference placed
        // directly on the screen gets no summary from this pass.
        if (isAdded()){
            PreferenceScreen ps = getPreferenceScreen();
            int psCount = ps.getPreferenceCount();
            for (int i = 0; i < psCount; i++) {
                Preference p = ps.getPreference(i);
                if (p instanceof PreferenceCategory){
                    int catCount = ((PreferenceCategory) p).getPreferenceCount();
                    for (int j = 0; j < catCount; j++) {
                        Preference catPref = ((PreferenceCategory) p).getPreference(j);
                        updateSummary(catPref);
                    }
                }
            }
        }
    }

    /**
     * Recurses into nested groups. A list shows the chosen entry's label, and its summary is left
     * unchanged when no entry matches the value; a text field shows its current text.
     */
    void updateSummary(Preference p){
        if (p == null) {
            return;
        }
        if (p instanceof PreferenceGroup) {
            PreferenceGroup pGroup = (PreferenceGroup) p;
            for (int i = 0; i < pGroup.getPreferenceCount(); i++) {
                updateSummary(pGroup.getPreference(i));
            }
        } else {
            if (p instanceof ListPreference){
                ListPreference listPref = (ListPreference) p;
                CharSequence prefEntry = listPref.getEntry();
                if (prefEntry != null) {
                    p.setSummary(prefEntry);
                }
            } else if (p instanceof SwitchPreference){
                SwitchPreference switchPreference = (SwitchPreference) p;
                // A switch keeps its own on or off summary when that is at least two characters
                // long. Otherwise the switch's on or off label is shown, if that label is longer
                // than one character.
                if (switchPreference.isChecked()){
                    CharSequence summaryOn = switchPreference.getSummaryOn();
                    if (summaryOn == null || summaryOn.length() < 2){
                        CharSequence switchTextOn = switchPreference.getSwitchTextOn();
                        if (switchTextOn != null && switchTextOn.length() > 1){
                            switchPreference.setSummary(switchTextOn);
                        }
                    }
                } else {
                    CharSequence summaryOff = switchPreference.getSummaryOff();
                    if (summaryOff == null || summaryOff.length() < 2){
                        CharSequence switchTextOff = switchPreference.getSwitchTextOff();
                        if (switchTextOff != null && switchTextOff.length() > 1){
                            switchPreference.setSummary(switchTextOff);
                        }
                    }
                }
            }
            else if (p instanceof EditTextPreference) {
                EditTextPreference editTextPref = (EditTextPreference) p;
                p.setSummary(editTextPref.getText());
            }
        }
    }

    private void restartApp() {
        // getActivity returns null once the fragment is detached, so the restart runs only while
        // it is attached.
        if (isAdded()){
            // Reapplies the saved language to the application context. It then relaunches the
            // app's launch activity with NEW_TASK and CLEAR_TASK, which finishes the existing task
            // so every screen is created again.
            LocaleHelper.applySavedLanguage(getActivity().getApplication().getBaseContext());
            Intent i = getActivity().getPackageManager()
                    .getLaunchIntentForPackage( getActivity().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
}
