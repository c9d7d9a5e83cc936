package app.textdraw;

import android.graphics.Canvas;

/**
 * Represents a blank line of fixed height.
 */
public final class BlankLineElement implements ReceiptElement {
    /**
     * Fixed 20px gap; draw paints nothing, so only getHeight matters.
     */
    public final int height = 20;

    @Override
    public void draw(Canvas canvas, float y) {
        // Nothing to draw, just creates space
    }

    @Override
    public int getHeight() {
        return height;
    }
}
