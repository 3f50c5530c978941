package com.norvevan.barcode.generator.ui.fragments.forms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.RootView;

import org.apache.commons.validator.routines.UrlValidator;

@RootView(R.layout.fragment_url)
public class UrlFragment extends TextFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            editText.setText("http://");
        }
        // Moves the cursor to the end so typing continues after the prefix or after restored text.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public int validate() {
        int error = super.validate();
        if (error == 0) {
            String urlText = editText.getText().toString();
            if (!UrlValidator.getInstance().isValid(urlText)) {
                error = R.string.url_is_invalid;
            }
            return error;
        }
        return error;
    }
}
