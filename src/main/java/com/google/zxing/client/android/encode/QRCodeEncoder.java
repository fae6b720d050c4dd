/*
 * Turns a string into a ZXing BitMatrix with MultiFormatWriter, then into an ARGB Android Bitmap.
 * The constructors only record the contents, size and format, plus an optional error-correction
 * level and margin. encode() builds the hint map from them on each call, and encodeAsBitmap()
 * calls encode() and paints one pixel per matrix cell. All fields are final, so one encoder can be
 * rendered repeatedly with the same result.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a square code image of dimension x dimension pixels (black on white).
 */
public final class QRCodeEncoder {
    /**
     * Opaque ARGB colors: alpha 0xFF with all RGB bits on for white and all off for black.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final String contents;
    private final int dimension;
    private final BarcodeFormat format;
    private final ErrorCorrectionLevel errorCorrectionLevel;
    /**
     * An Integer rather than an int, so that null can mean no MARGIN hint and the writer keeps its
     * own default.
     */
    private final Integer margin;

    public QRCodeEncoder(String contents, int dimension, BarcodeFormat format) {
        // Passes null for both the level and the margin, so encode() adds only the UTF-8 character
        // set hint.
        this(contents, dimension, format, null, null);
    }

    public QRCodeEncoder(String contents, int dimension, BarcodeFormat format, ErrorCorrectionLevel errorCorrectionLevel, int margin) {
        // Boxing with Integer.valueOf makes this call pick the private Integer constructor;
        // passing the int margin directly would match this same constructor and call itself.
        this(contents, dimension, format, errorCorrectionLevel, Integer.valueOf(margin));
    }

    private QRCodeEncoder(String contents, int dimension, BarcodeFormat format, ErrorCorrectionLevel level, Integer margin) {
        this.contents = contents;
        this.dimension = dimension;
        this.format = format;
        this.errorCorrectionLevel = level;
        this.margin = margin;
    }

    /**
     * The code as a bitmap; null for empty contents.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        BitMatrix result = encode();
        if (result == null) {
            return null;
        }
        // Width and height are read from the matrix, not taken from dimension, so the bitmap
        // matches whatever size the writer produced.
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major buffer: cell (x, y) goes to index y * width + x. For example, x 3 and y 2 in a
        // 100-wide matrix land at index 203, which matches the stride given to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because each row in pixels is packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The code as a matrix of dimension x dimension modules-scaled pixels; null for empty contents.
     */
    public BitMatrix encode() throws WriterException {
        // Null or empty contents skip the writer entirely and return null, which encodeAsBitmap
        // passes on.
        if (contents == null || contents.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 is always put in the hints, so non-ASCII text is encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (errorCorrectionLevel != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        }
        if (margin != null) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        // An IllegalArgumentException from the writer, such as for a format it has no encoder for,
        // also becomes null; a WriterException still reaches the caller.
        try {
            return new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
