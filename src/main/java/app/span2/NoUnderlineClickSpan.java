/*
 * Abstract clickable span that paints its text and background transparent without an underline,
 * and forwards clicks to onSpanClicked only while the widget is attached to a window. It records
 * press state in highlighted, and its skin handler does nothing.
 */
package app.span2;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.text.ClickableSpanListener;

import com.qmuiteam.qmui.skin.IQMUISkinHandlerSpan;
import com.qmuiteam.qmui.skin.QMUISkinManager;

/**
 * 无下划线、透明色的可点击span
 */
public abstract class NoUnderlineClickSpan
        extends ClickableSpan implements
        ClickableSpanListener, IQMUISkinHandlerSpan {
    public boolean highlighted;

    @Override
    public void updateDrawState(TextPaint tp) {
        // The text colour itself is made transparent, not just the link styling, so the span's
        // characters are not visible.
        tp.setColor(Color.TRANSPARENT);
        tp.bgColor = Color.TRANSPARENT;
        tp.setUnderlineText(false);
    }

    @Override
    public final void onClick(View widget) {
        // Clicks that arrive for a view already detached from its window are dropped, so
        // subclasses never see onSpanClicked for it.
        if (ViewCompat.isAttachedToWindow(widget)) {
            onSpanClicked();
        }
    }

    public abstract void onSpanClicked();

    @Override
    public void handle(View view, QMUISkinManager manager, int skinIndex, Resources.Theme theme) {

    }

    @Override
    public void onPressedChanged(boolean pressed) {
        // The value is only stored, and updateDrawState does not read it, so pressing does not
        // change the colours drawn.
        highlighted = pressed;

    }
}
