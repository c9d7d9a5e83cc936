/*
 * Holds an untyped state object and finds the clickable span under a touch event.
 * findClickableSpan turns event coordinates into layout coordinates by subtracting padding and
 * adding scroll. It then maps them to a line and a character offset and returns the first listener
 * span at that offset, or null.
 */
package app.text;

import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class SpanTouchState {
	/**
	 * SpanLinkMovementMethod stores a WeakReference to the pressed span here, while mode 2 starts
	 * this field as a ByteArrayOutputStream.
	 */
	public Object state;

	public SpanTouchState(int mode) {
		// only mode 2 starts with a byte buffer as its state
		if (mode != 2) {
			return;
		}
		state = new ByteArrayOutputStream();
	}

	public SpanTouchState(Object state) {
		this.state = state;
	}

	public static ClickableSpanListener findClickableSpan(TextView widget, Spannable buffer, MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();

		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);

		try {
			int off = layout.getOffsetForHorizontal(line, x);
			// A tap left of a line's text start or right of its end gets offset -1, so it is not
			// matched to the nearest character.
			if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
				off = -1;
			}
			ClickableSpanListener[] clickableSpans = buffer.getSpans(off, off, ClickableSpanListener.class);

			if (clickableSpans.length > 0) {
				// With overlapping spans, only the first one returned is used.
				return clickableSpans[0];
			}
		} catch (IndexOutOfBoundsException ex) {
		}

		// Reached when no span matches or the layout lookup throws IndexOutOfBoundsException.
		return null;
	}
}
