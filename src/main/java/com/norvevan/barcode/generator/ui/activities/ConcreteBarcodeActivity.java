package com.norvevan.barcode.generator.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;
import com.norvevan.barcode.generator.tools.ImageExpander;
import com.norvevan.barcode.generator.tools.formats.BarcodeFormatResources;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.fragments.EventPresentationFragment;
import com.norvevan.barcode.generator.ui.fragments.MeCardFragment;
import com.norvevan.barcode.generator.ui.fragments.VCardFragment;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.RootView;

import proguard.annotation.Keep;

/**
 * Shows one barcode: its format and data type, the image (tap to enlarge), the value or, for
 * cards and events, their presentation, and a comment that can be saved.
 */
@RootView(value = R.layout.activity_concrete_barcode, title = R.string.barcode_activity_title)
public class ConcreteBarcodeActivity extends AbsAdActivitiy {

    @KeepState("EXTRA_BARCODE")
    Barcode barcode;

    @Inject(R.id.format_name_tv)
    TextView formatName;

    @Inject(R.id.data_type_name_tv)
    TextView dataTypeName;

    @Inject(R.id.barcode_image)
    ImageView barcodeImage;

    @Inject(R.id.barcode_value_tv)
    TextView valueView;

    @Inject(R.id.comment_et)
    EditText commentField;

    @Keep
    @Inject(value = R.id.save_comment_btn, setOnClick = true)
    Button saveCommentButton;

    private ImageExpander imageExpander;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the image task may still work on the old instance; taking
        // it back keeps every save on one object, so the row is inserted once.
        Barcode retained = (Barcode) getLastCustomNonConfigurationInstance();
        if (retained != null) {
            barcode = retained;
        }

        formatName.setText(BarcodeFormatResources.getFormatName(barcode.getFormat()));
        dataTypeName.setText(DataType.getNameResId(barcode.getDataType()));
        commentField.setText(barcode.getComment());

        switch (barcode.getDataType()) {
            case ME_CARD:
            case V_CARD:
            case EVENT:
                valueView.setVisibility(View.GONE);
                // A recreated activity gets the fragment back from the fragment manager.
                if (savedInstanceState == null) {
                    showPresentation(barcode.getDataType(), barcode.getValue());
                }
                break;
            default:
                valueView.setText(barcode.getValue());
        }

        imageExpander = new ImageExpander(barcodeImage);
        // Saving the comment waits for the image task, whose save inserts a new barcode first.
        saveCommentButton.setEnabled(false);
        new ImageTask(getApplicationContext()).execute();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return barcode;
    }

    private void showPresentation(DataType dataType, String value) {
        Fragment presentation;
        switch (dataType) {
            case ME_CARD:
                presentation = new MeCardFragment();
                break;
            case V_CARD:
                presentation = new VCardFragment();
                break;
            default:
                presentation = new EventPresentationFragment();
        }
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_DATA", value);
        presentation.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.presentation_container, presentation)
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_comment_btn:
                barcode.setComment(commentField.getText().toString());
                barcode.save();
                Toast.makeText(this, R.string.msg_comment_saved, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * getImage writes the cached PNG and saves the barcode, which puts a new one in the history.
     */
    private class ImageTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context context;
        private final Barcode target = barcode;

        ImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return target.getImage(context);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                barcodeImage.setImageBitmap(bitmap);
                imageExpander.setBitmap(bitmap);
            }
            saveCommentButton.setEnabled(true);
        }
    }
}
