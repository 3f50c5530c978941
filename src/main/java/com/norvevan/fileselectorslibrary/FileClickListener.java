/*
 * Receives the File behind a tapped row in the entry list or the breadcrumb.
 */
package com.norvevan.fileselectorslibrary;

import java.io.File;

public interface FileClickListener {
    void onDirectorySelected(File folder);
}
