/*
 * CenteredImageSpan that reserves extra horizontal space before and after the image and can shift
 * its drawing vertically. The image is drawn after the start margin, and the end margin stays
 * empty.
 */
package app.span2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class MarginImageSpan extends CenteredImageSpan {

    public int startMargin = 0;
    public int endMargin = 0;

    public int verticalOffset = 0;

    public MarginImageSpan(Drawable drawable, int start, int end) {
        super(drawable);
        startMargin = start;
        endMargin = end;

        verticalOffset = 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom,
                     Paint paint) {
        canvas.save();
        // A positive verticalOffset moves the image down, because the translate applies to the
        // whole super.draw call.
        canvas.translate(0, verticalOffset);
        super.draw(canvas, text, start, end, x + startMargin, top, y,
                bottom, paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // With no margins, the width rules of CenteredImageSpan, including scale, apply unchanged.
        if (startMargin == 0 && endMargin == 0) {
            return super.getSize(paint, text, start, end, fm);
        }
        // This call is kept for its side effects on measuredWidth and fm. The returned width then
        // ignores scale: for example, an intrinsic width of 24 with margins 4 and 6 gives 34.
        super.getSize(paint, text, start, end, fm);
        return getDrawable().getIntrinsicWidth() + startMargin + endMargin;
    }
}
