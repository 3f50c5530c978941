package com.norvevan.fileselectorslibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapScaler {

    /**
     * You need to pass in the required width and height for the scaled bitmap
     **/
    static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {

        // All three arguments are checked first; bad input throws instead of producing a broken
        // bitmap.
        if (bitmap == null) throw new IllegalArgumentException("input bitmap is null");
        if (wantedWidth <= 0) throw new IllegalArgumentException("maxWidth must be greater than zero");
        if (wantedHeight <= 0) throw new IllegalArgumentException("maxHeight must be greater than zero");

        // When the size already matches, the same bitmap object is returned, not a copy.
        if (!(bitmap.getHeight() == wantedHeight && bitmap.getWidth() == wantedWidth)) {

            Matrix m = new Matrix();
            /* The matrix needs to scale by this much */
            float ratio = Math.min(wantedHeight, wantedWidth) / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            m.setScale(ratio, ratio);

            int scaledBitmapWidth = (int) (bitmap.getWidth() * ratio);
            int scaledBitmapHeight = (int) (bitmap.getHeight() * ratio);

            // Integer division, so an odd leftover loses half a pixel. Example: (60 - 30) / 2 =
            // 15.
            float leftOffset = (wantedWidth - scaledBitmapWidth) / 2;
            float topOffset = (wantedHeight - scaledBitmapHeight) / 2;

            // The output is always the wanted size in ARGB_8888. Any area the image doesn't cover
            // stays transparent.
            Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            canvas.setMatrix(m);
            // the offsets are in output pixels and the canvas is scaled
            canvas.drawBitmap(bitmap, leftOffset / ratio, topOffset / ratio, new Paint(Paint.FILTER_BITMAP_FLAG));

            return output;
        } else {
            return bitmap;
        }
    }
}
