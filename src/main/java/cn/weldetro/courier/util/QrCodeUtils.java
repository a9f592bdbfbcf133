/*
 * Renders text as a square QR code bitmap of 200 dp per side. ZXing computes the module matrix,
 * which is then copied into an ARGB_8888 bitmap pixel by pixel. Returns null for null or empty
 * text, or when encoding fails.
 */
package cn.weldetro.courier.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.RrkdApplication;

import java.util.Hashtable;

/***
 * @Description: 二维码生成工具类
 * 
 */
public class QrCodeUtils {
    /**
     * @Description: 生成二维码图片
     * @param qrCodeTxt 二维码内容
     * @return Bitmap
     */
    public static Bitmap createQrCode(String qrCodeTxt) {
        // Converted to pixels for the current screen. For example, at a density of 3 this is 600,
        // so the pixel array below holds 600 * 600 = 360000 ints.
        int QR_WIDTH = DisplayUtils.dpToPx(RrkdApplication.getInstance(), 200.0F);
        int QR_HEIGHT = DisplayUtils.dpToPx(RrkdApplication.getInstance(), 200.0F);
        Bitmap qrcodeBitmap = null;
        try {
            // 内容为空时不生成
            if (TextUtils.isEmpty(qrCodeTxt)) {
                return qrcodeBitmap;
            }
            com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
            writer.encode(qrCodeTxt, com.google.zxing.BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT);
            Hashtable<com.google.zxing.EncodeHintType, String> hst = new Hashtable<com.google.zxing.EncodeHintType, String>();
            // The UTF-8 hint lets non-ASCII content, such as Chinese characters, encode into the
            // code correctly.
            hst.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
            com.google.zxing.qrcode.QRCodeWriter qrcodeWriter = new com.google.zxing.qrcode.QRCodeWriter();
            com.google.zxing.common.BitMatrix matrix = qrcodeWriter.encode(qrCodeTxt,
                    com.google.zxing.BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Row-major fill: pixel (x, y) lives at index y * QR_WIDTH + x. Set modules become
            // opaque black and the rest opaque white.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            qrcodeBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            qrcodeBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        }
        return qrcodeBitmap;
    }
    
}
