/*
 * Maps each ZXing barcode format to Android resource ids for its label, name, description and
 * icon, so screens can show a format without holding its text or image themselves. The label, name
 * and description lookups return a string resource for each format they list and throw for any
 * format they do not list. The icon lookup falls back to a shared image instead of throwing. The
 * methods keep no state and can be called in any order.
 */
package com.norvevan.barcode.generator.tools.formats;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;

public class BarcodeFormatResources {
    /**
     * Covers eleven formats but not RSS_14, unlike the name and description lookups, so passing
     * RSS_14 or any other unlisted format reaches the IllegalStateException carrying the format's
     * name.
     */
    public static int getFormatLabel(BarcodeFormat format) {
        if (format == null) throw new NullPointerException("barcode format is null");

        switch (format) {
            case UPC_A:
                return R.string.b_UPC_A;
            case EAN_8:
                return R.string.b_EAN_8;
            case EAN_13:
                return R.string.b_EAN_13;
            case CODE_39:
                return R.string.b_CODE_39;
            case CODE_128:
                return R.string.b_CODE_128;
            case ITF:
                return R.string.b_ITF;
            case CODABAR:
                return R.string.b_CODABAR;
            case DATA_MATRIX:
                return R.string.b_DATA_MATRIX;
            case QR_CODE:
                return R.string.b_QR_CODE;
            case AZTEC:
                return R.string.b_AZTEC;
            case PDF_417:
                return R.string.b_PDF_417;
        }
        throw new IllegalStateException("Unsupported type: " + format.name());
    }

    /**
     * Lists the same formats as the label lookup plus RSS_14; a format outside these twelve ends
     * in IllegalStateException.
     */
    public static int getFormatName(BarcodeFormat format) {
        if (format == null) throw new NullPointerException("barcode format is null");
        switch (format) {
            case DATA_MATRIX:
                return R.string.n_DATA_MATRIX;
            case QR_CODE:
                return R.string.n_QR_CODE;
            case AZTEC:
                return R.string.n_AZTEC;
            case CODABAR:
                return R.string.n_CODABAR;
            case PDF_417:
                return R.string.n_PDF_417;
            case CODE_128:
                return R.string.n_CODE_128;
            case CODE_39:
                return R.string.n_CODE_39;
            case ITF:
                return R.string.n_ITF;
            case EAN_13:
                return R.string.n_EAN_13;
            case EAN_8:
                return R.string.n_EAN_8;
            case UPC_A:
                return R.string.n_UPC_A;
            case RSS_14:
                return R.string.n_RSS_14;
        }
        throw new IllegalStateException("Unsupported format");
    }

    /**
     * Has no explicit null check, but a switch on a null enum reference still throws
     * NullPointerException; unlisted formats end in a plain RuntimeException.
     */
    public static int getFormatDescription(BarcodeFormat format) {
        switch (format) {
            case DATA_MATRIX:
                return R.string.d_DATA_MATRIX;
            case QR_CODE:
                return R.string.d_QR_CODE;
            case AZTEC:
                return R.string.d_AZTEC;
            case CODABAR:
                return R.string.d_CODABAR;
            case PDF_417:
                return R.string.d_PDF_417;
            case CODE_128:
                return R.string.d_CODE_128;
            case CODE_39:
                return R.string.d_CODE_39;
            case ITF:
                return R.string.d_ITF;
            case EAN_13:
                return R.string.d_EAN_13;
            case EAN_8:
                return R.string.d_EAN_8;
            case UPC_A:
                return R.string.d_UPC_A;
            case RSS_14:
                return R.string.d_RSS_14;
        }
        throw new RuntimeException("Unsupported format");
    }

    /**
     * Never throws for a non-null format: only five formats get their own case, and EAN_8 uses the
     * same drawable as the default branch, so CODE_128 and EAN_8 both yield R.drawable.ean8. A
     * null format throws NullPointerException from the switch.
     */
    public static int getFormatIcon(BarcodeFormat format) {
        final int formatImageResId;
        switch (format) {
            case DATA_MATRIX:
                formatImageResId = R.drawable.data_matrix;
                break;
            case QR_CODE:
                formatImageResId = R.drawable.qr_code;
                break;
            case EAN_8:
                formatImageResId = R.drawable.ean8;
                break;
            case PDF_417:
                formatImageResId = R.drawable.pdf417;
                break;
            case AZTEC:
                formatImageResId = R.drawable.aztec;
                break;
            default:
                // linear formats share the generic barcode image
                formatImageResId = R.drawable.ean8;
        }
        return formatImageResId;
    }
}
