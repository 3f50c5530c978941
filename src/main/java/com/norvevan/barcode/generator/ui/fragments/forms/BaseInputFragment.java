/*
 * Shared base for the barcode input forms. init stores the barcode format and data type.
 * isComplete asks getLabel, which asks validate, which checks the subclass's getContent against
 * the character limits of the chosen format. validate returns 0 for valid input or a string
 * resource id otherwise, and subclasses extend it and are marked to call this version.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.SmartFragment;

import java.nio.charset.Charset;

public abstract class BaseInputFragment extends SmartFragment implements ContentSource{
    @KeepState("EXTRA_BARCODE_FORMAT")
    protected BarcodeFormat barcodeFormat;

    @KeepState("EXTRA_DATA_TYPE")
    protected DataType dataType;

    @Override
    public final void init(BarcodeFormat barcodeFormat, DataType dataType){
        this.barcodeFormat = barcodeFormat;
        this.dataType = dataType;
    }

    @Override
    public String getLabel(){
        int messageResId = validate();
        // Null means valid; otherwise the text of the failing check's message.
        return messageResId == 0 ? null : getString(messageResId);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final boolean isComplete(){
        return (getLabel() == null);
    }

    @CallSuper
    public int validate() {
        int messageResId = 0;
        String content = getContent();
        switch (barcodeFormat) {
            // Only CODE_128 and DATA_MATRIX are restricted here; all other formats pass this step.
            case CODE_128:
                if (!isAsciiPrintable(content)) {
                    messageResId = R.string.code128_characters_limitations_msg;
                }
                break;
            case DATA_MATRIX:
                if (!isIso88591Encodable(content)) {
                    messageResId = R.string.datamatrix_characters_limitations_msg;
                }
                break;
        }
        return messageResId;
    }

    private boolean isAsciiPrintable(String str) {
        char ch;
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            // Accepts the printable ASCII range from space to '~', plus the four accented letters
            // below; an empty string passes.
            boolean isSupported = ch >= ' ' && ch <= '~';

            if (!isSupported){
                switch (ch) {
                    case 'ñ':
                    case 'ò':
                    case 'ó':
                    case 'ô':
                        continue;
                }
                return false;
            }
        }
        return true;
    }

    private  boolean isIso88591Encodable(String str) {
        byte[] bytes;
        bytes = str.getBytes(Charset.forName("ISO-8859-1"));
        // characters that ISO-8859-1 cannot encode come out as '?'
        for (int i = 0; i < bytes.length; i++) {
            // Comparing with the source character tells a real '?' from the replacement, so "a?b"
            // passes while "€" fails.
            if ((char) (bytes[i] & 0xff) == '?' && str.charAt(i) != '?') {
                return false;
            }
        }
        return true;
    }
}
