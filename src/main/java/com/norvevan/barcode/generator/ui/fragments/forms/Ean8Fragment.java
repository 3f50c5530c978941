/*
 * Fixes the expected input length at 8 for the ChecksumFragment form it extends.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

public class Ean8Fragment extends ChecksumFragment {
    @Override
    protected int getExpectedLength() {
        return 8;
    }
}
