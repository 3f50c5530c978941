package com.norvevan.barcode.generator.ui.fragments.forms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;

import com.norvevan.barcode.generator.R;

/**
 * Phone number form: the number comes from the inherited editText. The content has the form
 * "tel:<number>".
 */
public class PhoneNumberFragment extends TextFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public String getContent() {
        return "tel:" + editText.getText().toString();
    }

    @Override
    public int validate() {
        // The empty check comes first, so it gives the phone message rather than the text one.
        if (editText.getText().length() == 0) {
            return R.string.phone_field_is_empty_msg;
        }
        int error = super.validate();
        if (error == 0 && !Patterns.PHONE.matcher(editText.getText().toString()).matches()) {
            error = R.string.invalid_phone_number_msg;
        }
        return error;
    }
}
