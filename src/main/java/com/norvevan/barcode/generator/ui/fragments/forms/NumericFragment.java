/*
 * Text form whose field is switched to numeric input after the base view setup, so the keyboard
 * offers digits; subclasses overriding onViewCreated are marked to call this version.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;

public class NumericFragment extends TextFragment {
    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
