/*
 * Routes touch events on a TextView to spans that implement ClickableSpanListener. A down event on
 * a span presses it, selects its text range and records it in the shared static touchState. A move
 * that leaves that span releases it. An up event releases the span and fires its click, and any
 * other action releases it without a click. Widgets implementing ISpanTouchFix are told on every
 * event whether a span was hit. Events that no span consumed fall through to Touch.onTouchEvent.
 */
package app.text;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class SpanLinkMovementMethod extends LinkMovementMethod {
	/**
	 * Shared by every widget using this class; mode 0 leaves state null until a span is pressed.
	 */
	public static final SpanTouchState touchState = new SpanTouchState(0);
	public static SpanLinkMovementMethod instance;

	@Override
	public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		ClickableSpanListener link = null;

		boolean handled = false;

		SpanTouchState linkState = touchState;


		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			link = SpanTouchState.findClickableSpan(widget, buffer, event);
			if (link != null) {
				link.onPressedChanged(true);
				Selection.setSelection(buffer,
						buffer.getSpanStart(link),
						buffer.getSpanEnd(link));

				// Held weakly, so the stored span does not keep itself alive; later branches treat
				// a cleared reference the same as no pressed span.
				linkState.state = new WeakReference<ClickableSpanListener>(link);
			}

			if (widget instanceof com.qmuiteam.qmui.widget.textview.ISpanTouchFix) {
				((com.qmuiteam.qmui.widget.textview.ISpanTouchFix) widget).setTouchSpanHit(link != null);
			}

			handled = link != null;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ClickableSpanListener newLink = SpanTouchState.findClickableSpan(widget, buffer, event);

			ClickableSpanListener oldLink = null;
			if (linkState.state != null) {
				oldLink = ((WeakReference<ClickableSpanListener>) linkState.state).get();
			}

			// Moving off the pressed span, or onto a different one, releases it. Only ACTION_DOWN
			// presses a span, so sliding from empty text onto a span leaves link null and the
			// event unhandled.
			if (oldLink != null && oldLink != newLink) {
				oldLink.onPressedChanged(false);
				linkState.state = null;
				Selection.removeSelection(buffer);
			} else {
				link = oldLink;
			}

			if (widget instanceof com.qmuiteam.qmui.widget.textview.ISpanTouchFix) {
				((com.qmuiteam.qmui.widget.textview.ISpanTouchFix) widget).setTouchSpanHit(link != null);
			}

			handled = link != null;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ClickableSpanListener oldLink = null;
			if (linkState.state != null) {
				oldLink = ((WeakReference<ClickableSpanListener>) linkState.state).get();
			}

			if (oldLink != null) {
				oldLink.onPressedChanged(false);

				if (event.getAction() == MotionEvent.ACTION_UP) {
					oldLink.onClick(widget);
				}
				handled = true;
			}

			linkState.state = null;
			Selection.removeSelection(buffer);

			if (widget instanceof com.qmuiteam.qmui.widget.textview.ISpanTouchFix) {
				((com.qmuiteam.qmui.widget.textview.ISpanTouchFix) widget).setTouchSpanHit(handled);
			}
		} else {
			// Covers ACTION_CANCEL and every other action: the pressed span is released without a
			// click, and the stored span and selection are cleared.
			ClickableSpanListener oldLink = null;
			if (linkState.state != null) {
				oldLink = ((WeakReference<ClickableSpanListener>) linkState.state).get();
			}

			if (oldLink != null) {
				oldLink.onPressedChanged(false);
			}

			if (widget instanceof com.qmuiteam.qmui.widget.textview.ISpanTouchFix) {
				((com.qmuiteam.qmui.widget.textview.ISpanTouchFix) widget).setTouchSpanHit(false);
			}


			linkState.state = null;
			Selection.removeSelection(buffer);
		}

		// Touch.onTouchEvent runs only when no span consumed the event, so ordinary scroll
		// handling still applies.
		return handled || Touch.onTouchEvent(widget, buffer, event);
	}

}
