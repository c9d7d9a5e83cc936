package app.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brarovik.jni.PrinterCommand;
import com.brarovik.jni.PrinterInterface;

/**
 * Prints a bitmap (already scaled to the 384-dot paper width) as one GS v 0 raster image.
 */
public final class BitmapPrinter {
    private static final int PAPER_DOTS = 384;

    /** Returns false when the printer could not be opened or the image was not written. */
    public static synchronized boolean print(Bitmap bitmap) {
        if (PrinterInterface.open() < 0) {
            return false;
        }
        try {
            PrinterInterface.begin();
            write(PrinterCommand.init());
            byte[] raster = toRaster(bitmap);
            // Only the image write decides the result; the init and feed writes are not checked.
            boolean written = PrinterInterface.write(raster, raster.length) >= 0;
            write(PrinterCommand.feedLine(3));
            return written;
        } finally {
            // Runs also when a write throws, so the printer is ended and closed.
            PrinterInterface.end();
            PrinterInterface.close();
        }
    }

    private static void write(byte[] data) {
        PrinterInterface.write(data, data.length);
    }

    /** GS v 0 header (bytes per row, rows, little-endian) and rows of bits, 1 = black. */
    public static byte[] toRaster(Bitmap bitmap) {
        // Wider bitmaps are cut at 384 dots, not scaled; 384 dots give 48 bytes per row.
        int width = Math.min(bitmap.getWidth(), PAPER_DOTS);
        int rowBytes = (width + 7) / 8;
        int height = bitmap.getHeight();
        byte[] out = new byte[8 + rowBytes * height];
        out[0] = 0x1D;
        out[1] = 'v';
        out[2] = '0';
        out[3] = 0;
        out[4] = (byte) (rowBytes & 0xFF);
        out[5] = (byte) ((rowBytes >> 8) & 0xFF);
        out[6] = (byte) (height & 0xFF);
        out[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = bitmap.getPixel(x, y);
                // Opaque dark pixels are printed.
                if (Color.alpha(color) > 128 && (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 < 128) {
                    // The leftmost pixel is the top bit: x = 10 sets 0x20 in byte 1 of its row.
                    out[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
