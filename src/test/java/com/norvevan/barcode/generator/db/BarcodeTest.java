/*
 * Exercises the Barcode record end to end: bitmap generation for every format that any DataType
 * lists, storage through DBFlow's SQLite query builder, and the Parcel round trip. The tests share
 * only the application context. loadNewestFirst reads every stored row ordered by creation time,
 * newest first, and the pixel helpers compare rendered bitmaps. The database test depends on the
 * order of its saves and on a clock advance between them, because the newest-first order it
 * asserts comes from the creation times.
 */
package com.norvevan.barcode.generator.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyListedFormatRendersAndShortValuesArePadded() {
        Set<BarcodeFormat> listed = EnumSet.noneOf(BarcodeFormat.class);
        for (DataType type : DataType.values()) {
            for (BarcodeFormat format : type.formats) {
                listed.add(format);
            }
        }
        // The set counts a format once even if several data types list it, so this is the number
        // of distinct formats; adding a format to any DataType changes it.
        assertEquals(11, listed.size());
        // 1234567 has check digit 0 for EAN-8, and so have its zero-padded UPC-A and EAN-13 forms.
        for (BarcodeFormat format : listed) {
            Bitmap bitmap = Barcode.generateBitmap(format, "12345670");
            assertNotNull(format.name(), bitmap);
            assertTrue(format.name(), hasBlackAndWhite(bitmap));
        }
        // UPC-A takes 12 digits and EAN-13 takes 13, so equal pixels show that "12345670" is
        // left-padded with zeros before encoding: four zeros for UPC-A, five for EAN-13.
        assertSamePixels(Barcode.generateBitmap(BarcodeFormat.UPC_A, "000012345670"),
                Barcode.generateBitmap(BarcodeFormat.UPC_A, "12345670"));
        assertSamePixels(Barcode.generateBitmap(BarcodeFormat.EAN_13, "0000012345670"),
                Barcode.generateBitmap(BarcodeFormat.EAN_13, "12345670"));
        // ITF needs an even number of digits, so the seven digits of "1234567" render like
        // "01234567", with one leading zero.
        assertSamePixels(Barcode.generateBitmap(BarcodeFormat.ITF, "01234567"),
                Barcode.generateBitmap(BarcodeFormat.ITF, "1234567"));

        Bitmap dataMatrix = Barcode.generateBitmap(BarcodeFormat.DATA_MATRIX, "12345670");
        // Data Matrix output is square and at least 100 pixels wide.
        assertEquals(dataMatrix.getWidth(), dataMatrix.getHeight());
        assertTrue(dataMatrix.getWidth() >= 100);
        // The encoder's refusal (bad check digit) and a missing value give no image.
        assertNull(Barcode.generateBitmap(BarcodeFormat.EAN_8, "12345671"));
        assertNull(Barcode.generateBitmap(BarcodeFormat.QR_CODE, null));
    }

    @Test
    public void databaseRoundTripInsertUpdateOrderDelete() {
        Barcode older = new Barcode(BarcodeFormat.QR_CODE, DataType.TEXT, "older");
        // Only getImage is called before the row id is checked, so getting the image also stores
        // the row and writes the PNG named by genImgPath.
        assertNotNull(older.getImage(context));
        long id = older.getRowId();
        assertTrue(id > 0);
        File olderPng = new File(older.genImgPath);
        assertTrue(olderPng.isFile());

        // Advances the main looper's clock by one second before the second barcode is made, so the
        // two creation times can differ and decide the newest-first order.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Barcode newer = new Barcode(BarcodeFormat.EAN_8, DataType.DIGITS8, "12345670");
        assertTrue(newer.save());
        assertNotEquals(id, newer.getRowId());

        // A second save updates the row instead of adding one; the cached image is reused.
        older.setComment("note");
        assertTrue(older.save());
        assertNotNull(older.getImage(context));
        assertEquals(olderPng.getAbsolutePath(), older.genImgPath);

        List<Barcode> rows = loadNewestFirst();
        assertEquals(2, rows.size());
        assertEquals(newer.getRowId(), rows.get(0).getRowId());
        Barcode read = rows.get(1);
        assertEquals(id, read.getRowId());
        assertEquals(older.getCreationTime(), read.getCreationTime());
        assertEquals(BarcodeFormat.QR_CODE, read.getFormat());
        assertEquals(DataType.TEXT, read.getDataType());
        assertEquals("older", read.getValue());
        assertEquals("note", read.getComment());
        assertEquals(olderPng.getAbsolutePath(), read.genImgPath);
        // getImage was never called on the newer barcode, so its stored image path stays null.
        assertNull(rows.get(0).genImgPath);

        assertTrue(read.delete());
        // Deleting the row also removes its cached PNG file.
        assertFalse(olderPng.exists());
        assertEquals(1, loadNewestFirst().size());
        assertTrue(newer.delete());
        assertEquals(0, loadNewestFirst().size());
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        Barcode barcode = new Barcode(BarcodeFormat.CODE_128, DataType.DIGITS, "4711");
        // Getting the image first sets the row id and genImgPath, so the copy is checked against
        // real values for them.
        barcode.getImage(context);
        barcode.setComment("shelf");

        Parcel parcel = Parcel.obtain();
        barcode.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of what was
        // written.
        parcel.setDataPosition(0);
        Barcode copy = Barcode.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(barcode.getRowId(), copy.getRowId());
        assertEquals(barcode.getCreationTime(), copy.getCreationTime());
        assertEquals(BarcodeFormat.CODE_128, copy.getFormat());
        assertEquals(DataType.DIGITS, copy.getDataType());
        assertEquals("4711", copy.getValue());
        assertEquals(barcode.genImgPath, copy.genImgPath);
        assertEquals("shelf", copy.getComment());
    }

    private static List<Barcode> loadNewestFirst() {
        // The false argument sorts descending, so the most recent creation time comes first.
        return SQLite.select().from(Barcode.class).orderBy(BarcodeAdapter.creationTimeColumn, false).queryList();
    }

    private static boolean hasBlackAndWhite(Bitmap bitmap) {
        boolean black = false;
        boolean white = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Samples only the middle row of pixels: bars of linear codes cross it, and 2D codes
            // have mixed modules there.
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            // Exact equality means grey or anti-aliased pixels count as neither black nor white.
            black |= pixel == Color.BLACK;
            white |= pixel == Color.WHITE;
        }
        return black && white;
    }

    private static void assertSamePixels(Bitmap expected, Bitmap actual) {
        assertNotNull(actual);
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        assertArrayEquals(pixels(expected), pixels(actual));
    }

    private static int[] pixels(Bitmap bitmap) {
        // One int per pixel; getPixels with a stride equal to the width fills the array row by
        // row.
        int[] result = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(result, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return result;
    }
}
