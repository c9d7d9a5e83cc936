/*
 * Renders a string as a QR code bitmap through ZXing. The writer produces a BitMatrix whose set
 * modules become opaque black pixels and the rest opaque white.
 */
package app.flags;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public abstract class QrCodeEncoder {

    public static Bitmap createQrCode(final Context ctx, final String qrCodeStr, final int width, final int height) {
        // The context argument is not used.
        return encodeQrMatrix(qrCodeStr, BarcodeFormat.QR_CODE, width, height);
    }

    public static Bitmap encodeQrMatrix(final String src, final BarcodeFormat format, final int width, final int height) {
        Bitmap barcode = null;
        BitMatrix result = null;
        try {
            result = new MultiFormatWriter().encode(src, format, width, height, null);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // An encoding failure is printed, and the method returns null instead of throwing.
        if (result == null) {
            return null;
        }

        // The bitmap takes its size from the matrix, not from width and height. Pixels are stored
        // row by row at index y*width1+x, matching the stride setPixels is given.
        int width1 = result.getWidth();
        int height1 = result.getHeight();
        int[] pixels = new int[width1 * height1];
        for (int y = 0; y < height1; y++) {
            int offset = y * width1;
            for (int x = 0; x < width1; x++) {
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        barcode = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
        barcode.setPixels(pixels, 0, width1, 0, 0, width1, height1);
        return barcode;
    }
}
