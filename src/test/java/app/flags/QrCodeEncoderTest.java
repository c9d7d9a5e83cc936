/*
 * Encodes a string into a QR Bitmap, then decodes the pixels back with ZXing's reader to confirm
 * the text survives unchanged.
 */
package app.flags;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrCodeEncoderTest {

    @Test
    public void bitmapHoldsTheText() throws Exception {
        String text = "00020101021226370016A000000677010111011300669123456785802TH53037646304";
        // Robolectric supplies the application Context that createQrCode takes.
        Bitmap bitmap = QrCodeEncoder.createQrCode(RuntimeEnvironment.getApplication(), text, 300, 300);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels copies ARGB values row by row with a stride of width, the layout
        // RGBLuminanceSource expects; HybridBinarizer turns them into black and white before
        // QRCodeReader decodes.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }
}
