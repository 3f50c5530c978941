/*
 * Callback pair an export reports to on the UI thread: the written files on success, or a bare
 * error.
 */
package com.norvevan.barcode.generator.tools;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import java.io.File;

/**
 * common interface for export-related methods
 */
public interface ExportListener {
    @UiThread
    void onSuccess(@NonNull File... files);

    @UiThread
    void onError();

}
