/*
 * Takes the format from its EXTRA_BARCODE_FORMAT state field and fills the icon, name and
 * description views once, in onCreate. Each value comes from BarcodeFormatResources, keyed by that
 * format. The screen takes no input and returns no result; the ad banner in the free edition comes
 * from its base class.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.formats.BarcodeFormatResources;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.RootView;

/**
 * Describes one barcode format: its name, image and description.
 */
@RootView(value = R.layout.activity_wiki, title = R.string.wiki_activity_title)
public class WikiActivity extends AbsAdActivitiy {

    @KeepState("EXTRA_BARCODE_FORMAT")
    BarcodeFormat barcodeFormat;

    @Inject(R.id.format_icon)
    ImageView icon;

    @Inject(R.id.format_name_tv)
    TextView name;

    @Inject(R.id.format_description_tv)
    TextView description;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        icon.setImageResource(BarcodeFormatResources.getFormatIcon(barcodeFormat));
        name.setText(BarcodeFormatResources.getFormatName(barcodeFormat));
        description.setText(BarcodeFormatResources.getFormatDescription(barcodeFormat));
    }
}
