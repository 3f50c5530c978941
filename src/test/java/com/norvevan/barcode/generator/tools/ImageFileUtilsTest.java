/*
 * Pins two ImageFileUtils rules through plain JUnit checks, with Robolectric supplying a working
 * Bitmap: which export file names are accepted, and what size fitBitmap returns.
 */
package com.norvevan.barcode.generator.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The export file-name check and the history thumbnail fit. */
@RunWith(RobolectricTestRunner.class)
public class ImageFileUtilsTest {

    @Test
    public void fileNameTakesLettersDigitsDashUnderscoreAndDotOnly() {
        assertTrue(ImageFileUtils.isValidFileName("BGExport2024-01-31_10-20-30.pdf"));
        // Letters outside ASCII count as letters, so a Cyrillic name passes.
        assertTrue(ImageFileUtils.isValidFileName("Коды.txt"));
        assertFalse(ImageFileUtils.isValidFileName(null));
        assertFalse(ImageFileUtils.isValidFileName(""));
        // Spaces, path separators and punctuation other than dash, underscore and dot make a name
        // invalid.
        assertFalse(ImageFileUtils.isValidFileName("my codes.txt"));
        assertFalse(ImageFileUtils.isValidFileName("dir/codes.txt"));
        assertFalse(ImageFileUtils.isValidFileName("codes?.txt"));
    }

    @Test
    public void fitBitmapGivesExactlyTheTargetSize() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A 200×100 source fitted to 150×150 comes out at exactly 150×150, whatever its aspect
        // ratio.
        Bitmap fitted = ImageFileUtils.fitBitmap(wide, 150, 150);
        assertEquals(150, fitted.getWidth());
        assertEquals(150, fitted.getHeight());
        // When the source already has the target size, the same object is returned and no copy is
        // made.
        assertSame(wide, ImageFileUtils.fitBitmap(wide, 200, 100));
        // A null bitmap or a target size of zero throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ImageFileUtils.fitBitmap(null, 150, 150));
        assertThrows(IllegalArgumentException.class, () -> ImageFileUtils.fitBitmap(wide, 0, 150));
    }
}
