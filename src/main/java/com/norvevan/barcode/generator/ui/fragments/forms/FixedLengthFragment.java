/*
 * Sets the length that the inherited checksum form expects to twelve.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

public class FixedLengthFragment extends ChecksumFragment {

    @Override
    protected int getExpectedLength() {
        return 12;
    }
}
