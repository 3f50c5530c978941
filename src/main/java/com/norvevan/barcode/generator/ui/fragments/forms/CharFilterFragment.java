/*
 * Text form that restricts typing to a fixed set of characters. onViewCreated installs an
 * InputFilter on the text field that drops every character isAllowed rejects, where isAllowed does
 * a linear search of the subclass's getAllowedChars. This filter replaces any filters set on the
 * field earlier.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

public abstract class CharFilterFragment extends TextFragment {
    /**
     * Filled during construction, before subclass fields are initialised, so getAllowedChars must
     * not depend on instance fields.
     */
    private final char[] allowedChars = getAllowedChars();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InputFilter actFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = source;

                if (source instanceof SpannableStringBuilder) {
                    SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
                    // Deleting from the end backwards keeps the indices of the characters not yet
                    // checked valid; the edited builder itself is returned.
                    for (int i = end - 1; i >= start; i--) {
                        char currentChar = source.charAt(i);
                        if (!isAllowed(currentChar)) {
                            sourceAsSpannableBuilder.delete(i, i+1);
                        }
                    }
                } else {
                    // Other sources are copied with only the allowed characters, so "12x3" becomes
                    // "123" when 'x' is not allowed.
                    StringBuilder filteredStringBuilder = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char currentChar = source.charAt(i);
                        if (isAllowed(currentChar)) {
                            filteredStringBuilder.append(currentChar);
                        }
                    }
                    result = filteredStringBuilder.toString();
                }

                return result;
            }
        };
        editText.setFilters(new InputFilter[]{actFilter});
    }

    private boolean isAllowed(char charToCheck) {
        boolean result = false;

        for (char currentChar : allowedChars){
            if (charToCheck == currentChar){
                result = true;
                break;
            }
        }

        return result;
    }

    protected abstract char[] getAllowedChars();
}
