/*
 * Builds QR code bitmaps through QRCodeEncoder and picks a side length from the stored paper
 * width. When a WriterException occurs, the stack trace is printed and null is returned.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import cn.valririo.www.manager.TokenStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QuickQRcodeEncoder {

    // 58mm纸宽用230, 其余用300
    public static int qrCodeSize() {
        // The check ignores case, so "58MM" also gives 230.
        if (TokenStore.getPaperWidth().equalsIgnoreCase("58mm")) {
            return 230;
        }

        return 300;
    }

    public static Bitmap encodeQrCode(String str, int px) {

        try {
            QRCodeEncoder encoder = new QRCodeEncoder(str, px, BarcodeFormat.QR_CODE);
            return encoder.encodeAsBitmap();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as encodeQrCode but requests ErrorCorrectionLevel.L, which needs fewer modules for the
     * same data, giving larger modules at a given size.
     */
    public static Bitmap encodeQrCodeLowCorrection(String str, int px) {

        try {
            QRCodeEncoder encoder = new QRCodeEncoder(str, px, BarcodeFormat.QR_CODE,
                    ErrorCorrectionLevel.L, 0);
            return encoder.encodeAsBitmap();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
