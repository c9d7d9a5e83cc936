/*
 * One text line drawn with its own Paint at a Y offset from its caller. The line's horizontal
 * anchor follows the paint's alignment, and its height is the text size plus 10 when hasTitle is
 * set.
 */
package app.textdraw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line of text added by {@link ReceiptTextBuilder}.
 * Supports different alignments (LEFT, CENTER, RIGHT).
 */
public final class TextItem implements ReceiptElement {
    public final String text;
    public final Paint paint = new Paint();
    public boolean hasTitle;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas, float y) {
        paint.setAntiAlias(true);
        float x = 0;
        if (paint.getTextAlign().equals(Paint.Align.CENTER)) {
            // Paint draws CENTER text centred on x and RIGHT text ending at x, so these anchors
            // place the line in the middle of the canvas or against its right edge.
            x += canvas.getWidth() / 2;
        } else if (paint.getTextAlign().equals(Paint.Align.RIGHT)) {
            x += canvas.getWidth();
        }
        // ascent is negative, so adding -ascent puts the baseline low enough that the top of the
        // glyphs sits at y.
        canvas.drawText(text, x, y + -paint.ascent(), paint);
    }

    @Override
    public int getHeight() {
        // Example: a text size of 24 gives 34; hasTitle false gives 0 whatever the size.
        return hasTitle ? (int) paint.getTextSize() + 10 : 0;
    }
}
