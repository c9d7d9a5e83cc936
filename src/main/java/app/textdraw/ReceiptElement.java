package app.textdraw;

import android.graphics.Canvas;

/**
 * Base interface for all elements that can be drawn in a receipt.
 * Each element knows how to draw itself on a Canvas and report its height.
 */
public interface ReceiptElement {
    /**
     * Draws the element on the canvas at the given Y position.
     *
     * @param canvas The canvas to draw on
     * @param y      The Y coordinate where drawing should start
     */
    void draw(Canvas canvas, float y);

    /**
     * Returns the height needed for this element.
     *
     * @return Height in pixels
     */
    int getHeight();
}
