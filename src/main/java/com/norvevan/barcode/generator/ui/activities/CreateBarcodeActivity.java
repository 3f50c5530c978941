/*
 * On a fresh start it asks the data type for a form fragment for the chosen format and adds it to
 * form_container. Generate reads that fragment back by container id and treats it as a
 * ContentSource. It checks that the form is complete and that the content can be encoded, then
 * builds an unsaved Barcode, logs an analytics event, requests an interstitial ad and opens
 * ConcreteBarcodeActivity with the barcode. Permission answers are forwarded to every fragment, so
 * the form receives them.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;
import com.norvevan.barcode.generator.tools.AnalyticsEvent;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.fragments.forms.ContentSource;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.RootView;

import proguard.annotation.Keep;

/**
 * Hosts the form of the chosen data type and turns its content into a barcode of the chosen
 * format.
 */
@RootView(value = R.layout.activity_create_barcode, title = R.string.create_barcode_activity_title)
public class CreateBarcodeActivity extends AbsAdActivitiy {

    @KeepState("EXTRA_BARCODE_FORMAT")
    BarcodeFormat barcodeFormat;

    @KeepState("EXTRA_DATA_TYPE")
    DataType dataType;

    @Keep
    @Inject(value = R.id.generate_btn, setOnClick = true)
    Button generateButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the form back from the fragment manager.
        if (savedInstanceState == null) {
            // The object createFragment returns is cast to Fragment here and to ContentSource in
            // generate. It must be both, or one of the casts throws ClassCastException.
            Fragment form = (Fragment) dataType.createFragment(barcodeFormat);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.form_container, form)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only generate_btn is handled; a click from any other id does nothing.
        switch (v.getId()) {
            case R.id.generate_btn:
                generate();
                break;
        }
    }

    private void generate() {
        ContentSource form = (ContentSource) getSupportFragmentManager()
                .findFragmentById(R.id.form_container);

        // For an incomplete form the toast shows form.getLabel() as its message, and the method
        // stops there.
        if (!form.isComplete()) {
            Toast.makeText(this, form.getLabel(), Toast.LENGTH_SHORT).show();
            return;
        }

        String content = form.getContent();
        // The bitmap is built only to test that the format accepts the content, and is then
        // dropped. ConcreteBarcodeActivity renders its own image later.
        if (Barcode.generateBitmap(barcodeFormat, content) == null) {
            Toast.makeText(this, R.string.msg_content_not_encodable, Toast.LENGTH_SHORT).show();
            return;
        }

        // The barcode is not saved here; the save happens in ConcreteBarcodeActivity's image task.
        Barcode barcode = new Barcode(barcodeFormat, dataType, content);

        AnalyticsEvent.create("barcode_created")
                .addParam("barcode_format", barcodeFormat.name())
                .addParam("data_type", dataType.name())
                .log(this);

        showInterstrictialAd(R.string.ad_unit_interstitial);

        Intent intent = new Intent(this, ConcreteBarcodeActivity.class);
        intent.putExtra("EXTRA_BARCODE", barcode);
        startActivity(intent);
    }

    /**
     * The forms ask for permissions through ActivityCompat, so the answers arrive here; each form
     * reads them by permission name.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
