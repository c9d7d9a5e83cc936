package com.meltatia.sdk.printer.impl;

import android.graphics.Bitmap;
import android.graphics.Color;

class PrinterUtil {

    private static final int GSV_HEAD = 8;
    private static final int BIT_WIDTH = 384;
    /**
     * 384 dots packed 8 per byte gives 48 bytes per row.
     */
    private static final int WIDTH = BIT_WIDTH / 8;

    public PrinterUtil() {}

    @SuppressWarnings("PointlessBitwiseExpression")
    public static byte[] generateBitmapArrayGSV_MSB(Bitmap bitmap, int xPosition,
            int yPosition) {
        // yPosition adds blank rows on top, e.g. height 100 and yPosition 10 gives 110 * 48 + 8 =
        // 5288 bytes.
        int per = (bitmap.getHeight() + yPosition) * WIDTH + GSV_HEAD;
        byte[] b = new byte[per];
        for (int mHeightPer = 0; mHeightPer < bitmap.getHeight(); mHeightPer++) {
            int mWidthPer = bitmap.getWidth();
            for (int widthPer = 0; widthPer < mWidthPer; widthPer++) {
                int realX = widthPer + xPosition;
                // Columns past dot 383 are dropped, and every later column lies further right.
                if (realX >= BIT_WIDTH) {
                    break;
                }
                int color = bitmap.getPixel(widthPer, mHeightPer);
                int a = Color.alpha(color);
                int r = Color.red(color);
                int g = Color.green(color);
                int bb = Color.blue(color);
                // Opaque, dark pixels become set bits, most significant bit first
                if (a > 128 && (r < 128 || g < 128 || bb < 128)) {
                    // For realX 13, byte 1 gets mask 0x80 >> 5 = 0x04.
                    int byteIndex = realX / 8;
                    b[(GSV_HEAD + (mHeightPer + yPosition) * WIDTH
                            + byteIndex)] |= 0x80 >> (realX - byteIndex * 8);
                }
            }
        }
        // GS v 0 raster header: bytes per row, then row count in little-endian order
        int imgHeight = (per - GSV_HEAD) / WIDTH;
        byte[] gsv = new byte[GSV_HEAD];
        gsv[0] = 0x1D;
        gsv[1] = 'v';
        gsv[2] = '0';
        gsv[4] = 0x30;
        // For 300 rows, these bytes are 0x2C and 0x01.
        gsv[6] = (byte) (imgHeight & 0xFF);
        gsv[7] = (byte) ((imgHeight >> 8) & 0xFF);
        System.arraycopy(gsv, 0, b, 0, GSV_HEAD);
        return b;
    }
}
