package app.textdraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Represents a bitmap line that can be drawn on the receipt.
 * Supports different alignments (LEFT, CENTER, RIGHT).
 */
public final class TextLineElement implements ReceiptElement {
    public final Paint paint = new Paint();
    public Bitmap bitmap = null;

    @Override
    public void draw(Canvas canvas, float y) {
        float x = 0;
        // Alignment comes from the paint's text align. Centring uses integer division; for
        // example, canvas 384 and bitmap 101 give x 141.
        if (paint.getTextAlign().equals(Paint.Align.CENTER)) {
            x += (canvas.getWidth() - bitmap.getWidth()) / 2;
        } else if (paint.getTextAlign().equals(Paint.Align.RIGHT)) {
            x += canvas.getWidth() - bitmap.getWidth();
        }
        canvas.drawBitmap(bitmap, x, y + -paint.ascent(), paint);
    }

    @Override
    public int getHeight() {
        // Each bitmap is followed by 20px of spacing.
        return bitmap.getHeight() + 20;
    }
}
