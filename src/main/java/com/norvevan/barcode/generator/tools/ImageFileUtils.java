/*
 * Static helpers for exported images: reporting a written file to the media scanner, letterboxing
 * a bitmap onto a canvas of fixed size, and checking a file name against an allowed character set.
 * fitBitmap is the public entry to the private scaling routine.
 */
package com.norvevan.barcode.generator.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.regex.Pattern;

/**
 * helper class to work with file system
 */
public class ImageFileUtils {
    public static void scanMediaFile(File file, Context context) {
        if (file == null || context == null) return;
        // The file is handed to the scanner both directly and through the scan-file broadcast.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            throw new IllegalArgumentException("input bitmap is null");
        }
        if (maxWidth <= 0) {
            throw new IllegalArgumentException("maxWidth must be greater than zero");
        }
        if (maxHeight <= 0) {
            throw new IllegalArgumentException("maxHeight must be greater than zero");
        }
        // An exact size match returns the same bitmap object instead of a new one.
        if (bitmap.getHeight() == maxHeight &&
                bitmap.getWidth() == maxWidth) return bitmap;

        // Maps the larger source side onto the smaller target side so the image fits in both
        // directions: 200x100 into 300x150 gives 150/200 = 0.75, drawn at 150x75.
        float scale = (float) Math.min(maxHeight, maxWidth) / (float)
                Math.max(bitmap.getWidth(), bitmap.getHeight());

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        int scaledWidth = (int) (bitmap.getWidth() * scale);
        int scaledHeight = (int) (scale * bitmap.getHeight());
        // The division is done in integers before the conversion to float, so in the example dx is
        // 75 and dy is 75/2 = 37.
        float dx = (maxWidth - scaledWidth) / 2;
        float dy = (maxHeight - scaledHeight) / 2;

        Bitmap result =
                Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setMatrix(matrix);
        // offsets are in target pixels, the canvas is scaled
        canvas.drawBitmap(bitmap, dx / scale, dy / scale, new Paint(Paint.FILTER_BITMAP_FLAG));

        return result;
    }

    public static Bitmap fitBitmap(Bitmap input, int width, int height) {
        return scaleBitmap(input, width, height);
    }

    public static boolean isValidFileName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        // Allows only ASCII letters, the Cyrillic letters U+0410 to U+044F, digits, hyphen,
        // underscore and dot; find on the negated class rejects any other character, spaces
        // included.
        Pattern p = Pattern.compile("[^A-Za-z\u0410-\u044f0-9\\-\\_\\.]");
        return !p.matcher(name).find();
    }

}
