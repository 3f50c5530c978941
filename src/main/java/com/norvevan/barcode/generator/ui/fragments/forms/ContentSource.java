/*
 * Contract for a form that is set up with a barcode format and data type, then supplies a label, a
 * completeness flag and content.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.tools.formats.DataType;

public interface ContentSource {

    String getLabel();

    void init(BarcodeFormat barcodeFormat, DataType dataType);

    boolean isComplete();

    String getContent();
}
