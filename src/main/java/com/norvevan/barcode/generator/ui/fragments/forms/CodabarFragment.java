/*
 * Codabar input form. Typing is limited to digits, "-$:/.+" and A–D in either case. validate also
 * requires the text to begin and end with one of the guard letters A, B, C or D, regardless of
 * case.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import com.norvevan.barcode.generator.R;

public class CodabarFragment extends CharFilterFragment {
    private static final char[] EMPTY_CHARS = new char[0];
    private static final char[] GUARD_CHARS = new char[]{'A', 'B', 'C', 'D'};

    @Override
    protected char[] getAllowedChars() {
        return "0123456789-$:/.+ABCDabcd".toCharArray();
    }

    @Override
    public int validate() {
        int messageId = super.validate();
        if (messageId == 0) {
            String str = editText.getText().toString();
            char first = Character.toUpperCase(str.charAt(0));
            char last = Character.toUpperCase(str.charAt(str.length() - 1));
            boolean isValidStart = contains(GUARD_CHARS, first);
            boolean isValidEnd = contains(GUARD_CHARS, last);
            // The start is checked first, so "123" reports the start message and "A123" the end
            // message; a single "a" passes both.
            if (!isValidStart) {
                messageId = R.string.codabar_wrong_start_guards_msg;
            } else if (!isValidEnd) {
                messageId = R.string.codabar_wrong_end_guards_msg;
            }
        }
        return messageId;
    }

    /**
     * A null array gives false.
     */
    static boolean contains(char[] array, char value) {
        boolean result = false;
        if (array != null)
            for (char c : array)
                if (c == value)
                    return true;
        return result;
    }
}
