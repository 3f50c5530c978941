/*
 * Fixes the expected input length at 13 for the ChecksumFragment form it extends.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

public class Ean13Fragment extends ChecksumFragment {
    @Override
    protected int getExpectedLength() {
        return 13;
    }
}
