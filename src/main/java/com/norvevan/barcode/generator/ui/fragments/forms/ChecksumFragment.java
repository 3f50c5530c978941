/*
 * Numeric form for fixed-length codes whose last digit is a check digit computed from the other
 * digits. The user types one digit fewer than getExpectedLength(), and a length filter enforces
 * this. getContent() appends the check digit. validate() then recomputes the weighted sum over the
 * whole code, which must come out to zero. Subclasses supply only the expected length.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;

@RootView(R.layout.fragment_digit_fixed_lenght)
public abstract class ChecksumFragment extends NumericFragment {

    @Inject(R.id.checksum_msg)
    TextView checksumMessageView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int expectedLength = getExpectedLength();

        checksumMessageView.setText(getString(R.string.code_autochecksum_msg, expectedLength - 1));

        // The length limit is appended to any filters the field already has rather than replacing
        // them, so filters set up by the superclass stay in force.
        InputFilter[] inputFilters = editText.getFilters();
        InputFilter filter = new InputFilter.LengthFilter(expectedLength - 1);
        if (inputFilters != null && inputFilters.length != 0) {
            InputFilter[] resultFilter = new InputFilter[inputFilters.length + 1];
            for (int i = 0; i < inputFilters.length; i++) {
                resultFilter[i] = inputFilters[i];
            }
            resultFilter[resultFilter.length - 1] = filter;
            editText.setFilters(resultFilter);
        } else {
            editText.setFilters(new InputFilter[]{filter});
        }
    }

    protected abstract int getExpectedLength();

    @Override
    public String getContent() {
        String content = super.getContent();
        // A placeholder "0" is appended because computeCheckDigit drops the last character. For
        // "123" the sum over "1230" is 4, giving check digit 6 and content "1236".
        return content + computeCheckDigit(content + "0");
    }

    @Override
    @Nullable
    public String getLabel() {
        // Any length other than expected-minus-one yields the fixed-length message as the label
        // instead of the superclass label.
        if (editText.getText().toString().length() != getExpectedLength() - 1) {
            Log.d("OLOLO", "OLOLO");
            return String.format(getString(R.string.fixed_length_msg), getExpectedLength() - 1);
        }

        return super.getLabel();
    }

    @Override
    public int validate() {
        int error = super.validate();
        if (0 == error) {
            // A correct check digit makes the weighted sum of the whole code a multiple of ten:
            // "1236" gives (3+1)*3+6+2 = 20, so 0. Any other sum throws instead of returning an
            // error code.
            if (weightedDigitSum(getContent()) == 0) {
                return 0;
            } else throw new RuntimeException("Incorrect checksum for " + editText.getText() + " getData return: " + getContent());
        }
        return error;
    }

    static int computeCheckDigit(CharSequence data) {
        int checkDigit = weightedDigitSum(data.subSequence(0, data.length() - 1) + "0");
        // Returns the amount that lifts the sum to a multiple of ten, and maps a sum of 0 to digit
        // 0 rather than 10.
        return checkDigit != 0 ? 10 - checkDigit : 0;
    }

    // Digits at every second position from the second-to-last are weighted by 3, the rest by 1; result modulo 10
    static int weightedDigitSum(CharSequence data) {
        int len = data.length();
        int sum = 0;
        for (int i = len - 2; i >= 0; i -= 2) {
            sum += data.charAt(i) - '0';
        }
        // Multiplying here, between the two loops, triples only the digits gathered by the first
        // loop.
        sum *= 3;
        for (int i = len - 1; i >= 0; i -= 2) {
            sum += data.charAt(i) - '0';
        }
        return sum % 10;
    }
}
