/*
 * Renders Code 128 barcodes into Android bitmaps through ZXing's MultiFormatWriter, always asking
 * for UTF-8, error correction H and a zero margin. encodeCode128 strips an "MTCODE" marker when
 * present and may widen the target, then sizes the bitmap from the requested or encoded width.
 * encodeCode128Aligned snaps the width to a multiple of the barcode's module count so every module
 * gets the same number of pixels, and can draw the contents centred under the bars. The two short
 * overloads fill in fixed sizes; no state is shared between calls.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valririo.www.log.AppLog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;

public class QuickEANEncoder {

    /**
     * Returns a black-on-white RGB_565 bitmap, or null if encoding throws.
     */
    public static Bitmap encodeCode128(String contents, int width, int barcodeHeight) {
        // 去掉MTCODE标记, 宽度除以条码模块数的余数过大时加宽
        if (contents.contains("MTCODE")) {
            contents = contents.replace("MTCODE", "");
            Code128Writer writer = new Code128Writer();
            boolean[] ints = writer.encode(contents);
            // Example: width 300 with 180 modules gives 300 % 180 = 120, which is over 100, so
            // width becomes 300 + 120 - 30 = 390. With 68 modules the remainder is 28 and width
            // stays 300. A width below the module count gives a remainder of 0.
            int remainder = Math.max(width, ints.length) % ints.length;
            if (remainder > 100) {
                width = width + remainder - 30;
            }
            AppLog.log("MTCODE", "text=" + contents + " width=" + width + "  code.length=" + ints.length + "  remain=" + remainder + "  ");

        }
        // 编码宽度至少95, 位图按原宽度输出, 条码更宽时取条码宽度
        int encodeWidth = Math.max(95, width);
        HashMap<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置纠错等级
        hints.put(EncodeHintType.MARGIN, 0);//白边大小

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.CODE_128, encodeWidth, barcodeHeight, hints);
            // ZXing can return a matrix wider than requested when the code needs more modules, so
            // the bitmap takes that width to hold every bar.
            if (matrix.getWidth() > encodeWidth) {
                width = matrix.getWidth();
            }
            int[] pixels = new int[width * barcodeHeight];
            for (int y = 0; y < barcodeHeight; y++) {
                // Pixels are row-major, so row y starts at y * width.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? 0x000000 : 0xffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, barcodeHeight,
                    Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, barcodeHeight);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for empty contents or when encoding throws. textPaint is only read when
     * displayLabel is true.
     */
    public static Bitmap encodeCode128Aligned(String contents, int width, int barcodeHeight, boolean displayLabel, TextPaint textPaint) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }

        // 宽度取条码模块数的整数倍
        Code128Writer writer = new Code128Writer();
        boolean[] ints = writer.encode(contents);
        int max = Math.max(width, ints.length);
        // Rounds down to a whole number of pixels per module. Example: width 300 with 68 modules
        // gives 300 - 28 = 272, which is 4 px each. A width below the module count becomes the
        // module count, 1 px each.
        width = max - max % ints.length;

        HashMap<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置纠错等级
        hints.put(EncodeHintType.MARGIN, 0);//白边大小

        try {
            MultiFormatWriter writer1 = new MultiFormatWriter();
            BitMatrix matrix = writer1.encode(contents, BarcodeFormat.CODE_128, width, barcodeHeight, hints);
            int[] pixels = new int[width * barcodeHeight];
            for (int y = 0; y < barcodeHeight; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Uses opaque black and white ARGB values.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, barcodeHeight,
                    Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, barcodeHeight);

            // 如果需要展示条码内容在下发
            if (displayLabel) {
                // Adds a fixed 20 px strip below the bars for the text.
                int heightPixels = 20; // 展示标签的高度
                int totalHeight = barcodeHeight + heightPixels;
                Bitmap newBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.RGB_565);
                Canvas canvasTemp = new Canvas(newBitmap);
                // 绘制背景
                canvasTemp.drawColor(0xFFFFFFFF);
                // 绘制条形码
                Rect src = new Rect(0, 0, width, barcodeHeight);
                Rect dst = new Rect(0, 0, width, barcodeHeight);
                canvasTemp.drawBitmap(bitmap, src, dst, null);
                // 绘制文本
                canvasTemp.save();
                canvasTemp.restore();
                //logic 让文本居中对齐
                float textLength = textPaint.measureText(contents);

                AppLog.logMessage("jcs---->textLength = " + textLength + "   getWidth=" + bitmap.getWidth());
                int start = 0;
                if (bitmap.getWidth() > textLength) {
                    // Example: a bitmap 272 wide and text 100 wide give start 86. Text as wide as
                    // the bitmap or wider starts at 0.
                    start = (int) ((bitmap.getWidth() - textLength) / 2.0f);
                }
                AppLog.logMessage("jcs---->start = " + start);

                // The y argument is the text baseline, so the text sits on the bottom edge of the
                // label strip.
                canvasTemp.drawText(contents, start, totalHeight, textPaint);
                AppLog.logMessage("jcs---->text = " + contents);
                return newBitmap;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes displayLabel false, so the null paint is never read.
     */
    public static Bitmap encodeCode128Aligned(String contents, int barcodeHeight) {
        return encodeCode128Aligned(contents, 300, barcodeHeight, false, null);
    }

    /**
     * Uses a 300 px width and an 80 px height.
     */
    public static Bitmap encodeCode128(String contents) {
        return encodeCode128(contents, 300, 80);
    }
}
