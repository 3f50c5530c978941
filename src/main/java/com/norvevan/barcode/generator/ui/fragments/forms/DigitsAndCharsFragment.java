/*
 * Builds the allowed set once, when the class loads, and returns that same array on every
 * getAllowedChars call.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

/**
 * Accepts printable ASCII, from space to '~'.
 */
public class DigitsAndCharsFragment extends CharFilterFragment {
    private static final char[] PRINTABLE_ASCII_CHARS = printableAscii();

    @Override
    protected char[] getAllowedChars() {
        return PRINTABLE_ASCII_CHARS;
    }

    private static char[] printableAscii() {
        // '~' is 126 and ' ' is 32, so the array holds 95 chars: i = 0 gives ' ' and i = 94 gives
        // '~'.
        char[] chars = new char[('~' - ' ') + 1];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (' ' + i);
        }
        return chars;
    }
}
