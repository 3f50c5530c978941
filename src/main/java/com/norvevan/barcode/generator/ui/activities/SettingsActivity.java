package com.norvevan.barcode.generator.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.ui.fragments.SettingsFragment;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartActivity;

/**
 * Hosts the platform preference screen under the toolbar.
 */
@RootView(value = R.layout.activity_settings, title = R.string.settings_activity_title)
public class SettingsActivity extends SmartActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
