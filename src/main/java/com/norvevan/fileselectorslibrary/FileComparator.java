/*
 * Orders directories before plain files, and orders entries of the same kind by name with the
 * default locale's Collator. For example, a directory compared with a file gives -1, so the
 * directory sorts first.
 */
package com.norvevan.fileselectorslibrary;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

public class FileComparator
        implements Comparator {

    private Collator collator;

    public FileComparator() {
        collator = Collator.getInstance();
    }

    public int compareFiles(File f1, File f2) {
        final boolean isDirectory = f1.isDirectory();
        if (isDirectory == f2.isDirectory()) {
            return collator.compare(f1.getName(), f2.getName());
        } else {
            return isDirectory ? -1 : 1;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareFiles((File) lhs, (File) rhs);
    }
}
