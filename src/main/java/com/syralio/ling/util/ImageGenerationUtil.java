/*
 * Turns a string into a 400×400 black-and-white QR bitmap and records the content in code2. The
 * two-argument overload also saves the bitmap as a JPEG on external storage.
 */
package com.syralio.ling.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成开门二维码
 */
public class ImageGenerationUtil {

    private static final int SIZE = 400;

    /** 最近一次生成的二维码内容（蓝牙开门命令与之相同） */
    public static String code2;

    public static Bitmap createQRImage(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A quiet-zone margin of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major index: x=5, y=2 gives 2*400+5 = 805.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 uses 4 bytes per pixel, so 400*400*4 = 640,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        // Set only after the bitmap is built, so code2 matches the last QR code that was made.
        code2 = content;
        return bitmap;
    }

    /**
     * 生成二维码并存为 sd 卡 zhjl/&lt;name&gt;_cropped.jpg（供分享）
     */
    public static Bitmap createQRImage(String content, String name) throws WriterException, IOException {
        Bitmap bitmap = createQRImage(content);
        File dir = new File(Environment.getExternalStorageDirectory(), "zhjl");
        // The result of mkdirs is ignored; if the directory is missing, the FileOutputStream below
        // throws IOException.
        dir.mkdirs();
        // An existing file with the same name is overwritten; code2 is already updated even if
        // saving fails.
        FileOutputStream out = new FileOutputStream(new File(dir, name + "_cropped.jpg"));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            // The file is closed even if compress throws.
            out.close();
        }
        return bitmap;
    }
}
