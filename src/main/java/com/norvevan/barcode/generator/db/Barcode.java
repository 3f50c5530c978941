/*
 * Stores one generated barcode as a DBFlow row that can also be sent through a Parcel: the format
 * and data-type enum names, the encoded value, creation time, comment and the path of a cached
 * PNG. getImage reuses the cached PNG when it decodes. Otherwise it renders the barcode with ZXing
 * through generateBitmap, renderBitmap and formatData, writes it to the app cache directory, and
 * saves the new path. delete removes that file before the row. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.norvevan.barcode.generator.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Barcode extends BaseModel implements Parcelable {
    /**
     * Stays 0 until the adapter writes back the autoincrement id after an insert, and the
     * adapter's exists treats any value of 0 or less as not stored.
     */
    long rowId;
    /**
     * Holds a BarcodeFormat constant name, which getFormat parses back with valueOf, so any other
     * string there throws when the format is read.
     */
    public String type;
    long creationTime;
    public String dataType;
    String value;
    /**
     * Absolute path of the cached PNG for this barcode, or null when none has been written yet or
     * the last write failed.
     */
    String genImgPath;
    String comment;

    public Barcode() {
    }

    /**
     * Stamps the creation time in epoch milliseconds. rowId and genImgPath stay unset until the
     * record is saved and an image is produced.
     */
    public Barcode(BarcodeFormat type, DataType dataType, String value) {
        this.type = type.name();
        this.dataType = dataType.name();
        this.value = value;
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one method
     * must be mirrored in the other or fields shift into the wrong slots.
     */
    protected Barcode(Parcel in) {
        rowId = in.readLong();
        type = in.readString();
        creationTime = in.readLong();
        dataType = in.readString();
        value = in.readString();
        genImgPath = in.readString();
        comment = in.readString();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeString(type);
        dest.writeLong(creationTime);
        dest.writeString(dataType);
        dest.writeString(value);
        dest.writeString(genImgPath);
        dest.writeString(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getRowId() {
        return rowId;
    }

    public long getCreationTime() {
        return creationTime;
    }

    /**
     * Removes the cached PNG, if any, before deferring to super.delete(). A missing file, a directory
     * or a failed delete is only logged, never thrown.
     */
    @Override
    public boolean delete() {
        if (genImgPath != null) {
            File imgFile = new File(genImgPath);
            if (imgFile.exists()) {
                if (imgFile.isFile()) {
                    if (imgFile.delete()) {
                        Log.d("FILE", "cached image was deleted");
                    } else {
                        Log.e("FILE", "cached image was not deleted");
                    }
                } else {
                    Log.e("FILE", "file at cached image path is directory!");
                }
            } else {
                Log.w("FILE", "record contains path to cached image, but file does not exist");
            }
        }
        return super.delete();
    }

    public Bitmap getImage(Context context) {
        File cacheFile = null;
        Bitmap decodedImg = null;

        if (genImgPath != null) {
            File oldCacheFile = new File(genImgPath);
            // A file that exists but does not decode is deleted, so decodedImg stays null and the
            // code below renders and caches a replacement.
            if (oldCacheFile.exists() && !oldCacheFile.isDirectory()) {
                Log.d("IMG", "loading existing image");
                decodedImg = BitmapFactory.decodeFile(oldCacheFile.getAbsolutePath());
                if (decodedImg == null) {
                    Log.d("IMG", "unable to load image. file will be deleted");
                    if (!oldCacheFile.delete()) {
                        Log.e("IMG", "Unable to remove generated image file");
                    }
                } else {
                    cacheFile = oldCacheFile;
                }
            }
        }

        if (decodedImg == null) {
            Log.d("IMG", "generating image");
            decodedImg = generateImage();
            if (decodedImg != null) {
                try {
                    // The timestamp in the name gives each regeneration a new file in the cache
                    // directory instead of reusing the previous name.
                    File newCacheFile = new File(context.getCacheDir(), "genImg" + System.currentTimeMillis() + ".png");
                    if (newCacheFile.exists() && !newCacheFile.delete()) {
                        Log.d("IMG", "Unable to remove existing file before overwriting");
                    }
                    // If the file cannot be created, the rendered image is still returned, but
                    // genImgPath is cleared below because nothing was cached.
                    cacheFile = newCacheFile.createNewFile() ? newCacheFile : null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (cacheFile != null) {
                    try {
                        FileOutputStream outStream = new FileOutputStream(cacheFile);
                        decodedImg.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // After a failed write the partial file is removed and cacheFile is
                        // cleared, so genImgPath is never pointed at it.
                        if (!cacheFile.delete()) {
                            Log.e("IMG", "Unable to remove image file after error");
                        }
                        cacheFile = null;
                    }
                }
            }
        }

        // Points genImgPath at the file behind the returned image, or clears it when none was
        // written, then calls save() only in the first case.
        if (cacheFile != null) {
            genImgPath = cacheFile.getAbsolutePath();
            save();
        } else {
            genImgPath = null;
        }

        return decodedImg;
    }

    @Nullable
    @WorkerThread
    private Bitmap generateImage() {
        return generateBitmap(getFormat(), getValue());
    }

    @Nullable
    @WorkerThread
    public static Bitmap generateBitmap(BarcodeFormat format, String value) {
        Bitmap result = null;

        // Tries square targets from 200x200 up to 1000x1000 in steps of 100 and keeps the first
        // size that encodes, because renderBitmap returns null when the encoder rejects a size or
        // value.
        for (int i = 2; i <= 10; i++) {
            int width = 100 * i;
            int height = 100 * i;
            Bitmap bitmap = renderBitmap(format, value, width, height);
            if (bitmap != null) {
                result = bitmap;
                break;
            }
        }

        return result;
    }

    private static Bitmap renderBitmap(BarcodeFormat format, String value, int width, int height) {
        Bitmap result = null;

        if (format != null && value != null) {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // Both branches set UTF-8 and a zero margin, and Data Matrix also forces a square
            // symbol.
            if (format != BarcodeFormat.DATA_MATRIX) {
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hints.put(EncodeHintType.MARGIN, 0);
            } else {
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hints.put(EncodeHintType.MARGIN, 0);
                hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
            }
            BitMatrix bitMatrix;
            try {
                MultiFormatWriter codeWriter = new MultiFormatWriter();
                // The value is first padded by formatData. Encoder exceptions produce null, which
                // makes generateBitmap try the next larger size.
                bitMatrix = codeWriter.encode(formatData(format, value), format, width, height, hints);
            } catch (IllegalArgumentException | WriterException e) {
                e.printStackTrace();
                return null;
            }
            int bitMatrixW = bitMatrix.getWidth();
            int bitMatrixH = bitMatrix.getHeight();
            // Scales the longer matrix side to the shorter target side. For example, a 30x30
            // matrix at 200x200 gives scale 6.67, so resW is 200 and stepW is 200/30 = 6. Only 180
            // pixels per side are then painted, and the last 20 rows and columns keep the bitmap's
            // initial value.
            float scale = Math.min(height, width) / (float) Math.max(bitMatrixW, bitMatrixH);

            int resW = (int) (bitMatrixW * scale);
            int resH = (int) (bitMatrixH * scale);
            //compute how many pixels each value of bit matrix takes
            int stepW = resW / bitMatrixW;
            int stepH = resH / bitMatrixH;

            // Only Data Matrix is enlarged here, one module into a stepW by stepH block. Other
            // formats copy the encoder's matrix 1:1 into a bitmap of the same size.
            if (format == BarcodeFormat.DATA_MATRIX) {
                result = Bitmap.createBitmap(resW, resH, Bitmap.Config.ARGB_8888); //RGBA
                // Despite the names, y walks the matrix width (columns) and x walks the height
                // (rows). This matches BitMatrix.get and setPixel, which both take the column
                // first.
                for (int y = 0; y < bitMatrixW; y++) {
                    for (int x = 0; x < bitMatrixH; x++) {
                        int sourceColor = bitMatrix.get(y, x) ? Color.BLACK : Color.WHITE;
                        //make big pixel by repeating the same pixel value
                        for (int sx = 0; sx < stepW; sx++) {
                            int rowX = y * stepW + sx;
                            for (int sy = 0; sy < stepH; sy++) {
                                int colY = x * stepH + sy;
                                result.setPixel(rowX, colY, sourceColor);
                            }
                        }
                    }
                }
            } else {
                result = Bitmap.createBitmap(bitMatrixW, bitMatrixH, Bitmap.Config.ARGB_8888); //RGBA
                for (int y = 0; y < bitMatrixW; y++) {
                    for (int x = 0; x < bitMatrixH; x++) {
                        result.setPixel(y, x, bitMatrix.get(y, x) ? Color.BLACK : Color.WHITE);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Left-pads UPC-A to 12 digits and EAN-13 to 13 digits with zeros, and gives ITF an even
     * length with a leading zero. For example, "12345" as EAN_13 becomes "0000000012345" and "123"
     * as ITF becomes "0123". Every other format passes through unchanged.
     */
    private static String formatData(BarcodeFormat format, String value) {
        switch (format) {
            case UPC_A:
                value = padLeft(value, 12, '0');
                break;
            case EAN_13:
                value = padLeft(value, 13, '0');
                break;
            case ITF:
                if (value.length() % 2 != 0) {
                    value = "0" + value;
                }
                break;
        }
        return value;
    }

    /**
     * When value is longer than length, padCount is negative and data[i - padCount] starts past
     * the beginning. A 14-character value with length 13 therefore keeps only its last 13
     * characters.
     */
    private static String padLeft(String value, int length, char padChar) {
        int padCount = length - value.length();
        char[] data = value.toCharArray();
        char[] res = new char[length];
        for (int i = 0; i < length; i++) {
            if (i < padCount) {
                res[i] = padChar;
            } else {
                res[i] = data[i - padCount];
            }
        }
        return new String(res);
    }


    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };

    public BarcodeFormat getFormat() {
        // Enum.valueOf throws for a null or unknown name, so this relies on type holding a
        // BarcodeFormat constant name.
        return BarcodeFormat.valueOf(type);
    }

    public String getValue() {
        return value;
    }

    @NonNull
    public String getComment() {
        // Maps a null comment to an empty string, so callers never receive null.
        return comment == null ? "" : comment;
    }

    public DataType getDataType() {
        return DataType.valueOf(dataType);
    }

    @Override
    public boolean save() {
        return super.save();
    }

    /**
     * Produces "<index>_<barcodeComment>_<type>_<dataType>.png", with both enum names lowercased.
     * It uses the passed comment rather than the field.
     */
    public String buildFileName(int index, String barcodeComment) {
        StringBuilder builder = new StringBuilder(index + "_"
                + barcodeComment + "_"
                + type.toLowerCase() + "_"
                + dataType.toLowerCase());
        builder.append(".png");
        return builder.toString();
    }

    /**
     * Each header, including the last, is followed by sep, so the line ends with a trailing
     * separator.
     */
    public static String buildCsvHeader(String sep) {
        return "Barcode format" + sep
                + "Data type" + sep
                + "Data" + sep
                + "Created" + sep
                + "Comment" + sep
                + "Barcode image name" + sep;
    }
}
