package com.norvevan.barcode.generator.ui.activities;

import com.norvevan.barcode.generator.App;
import com.norvevan.guiframework.AdActivity;

/**
 * Base of the screens that show a banner in the free edition.
 */
public abstract class AbsAdActivitiy extends AdActivity {

    @Override
    protected boolean isNeedAd() {
        return !App.isProVersion(this);
    }
}
