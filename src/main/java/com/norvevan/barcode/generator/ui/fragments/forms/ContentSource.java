package com.norvevan.barcode.generator.ui.fragments.forms;

import com.google.a.a_2;
import com.norvevan.barcode.generator.tools.encoding.Mode;

/**
 * Implemented by the input forms; getContent returns each form's text payload.
 */
public interface ContentSource {

    String getLabel();

    void encode(a_2 encoderCallback, Mode mode);

    boolean isComplete();

    String getContent();
}
