package com.norvevan.barcode.generator.ui.fragments.forms;

/**
 * Accepts the Code 39 character set: digits, capital Latin letters, space and - . $ / + %.
 */
public class DigitsAndCapsFragment extends CharFilterFragment {
    private static final char[] CODE_39_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ -.$/+%".toCharArray();

    @Override
    protected char[] getAllowedChars() {
        return CODE_39_CHARS;
    }
}
