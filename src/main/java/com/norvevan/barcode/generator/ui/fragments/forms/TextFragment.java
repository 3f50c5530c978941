/*
 * Single-field form whose barcode content is the typed text exactly as entered. Subclasses reuse
 * the field, its save and restore under "EXTRA_TYPED_TEXT", and validate, which adds an empty-text
 * check only when the base class's validate returns 0.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;

import proguard.annotation.Keep;

@RootView(R.layout.fragment_simple_text)
public class TextFragment extends BaseInputFragment {

    @Inject(R.id.typed_data)
    @Keep
    protected EditText editText;

    @Override
    public String getContent() {
        return editText.getText().toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Subclasses must call this so the base setup and the text restore both run before they touch
     * the field.
     */
    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            editText.setText(savedInstanceState.getString("EXTRA_TYPED_TEXT"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EXTRA_TYPED_TEXT", editText.getText().toString());
    }

    @Override
    public int validate() {
        // 0 means valid; any other value is a string resource id for the error.
        int error = super.validate();
        if (error == 0) {
            if (editText.getText().toString().isEmpty()) {
                error = R.string.text_is_empty_msg;
            }
        }
        return error;
    }
}
