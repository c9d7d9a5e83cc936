/*
 * This comparator orders QMUITouchableSpan objects by their start offset in the given Spannable,
 * ascending. For example, spans starting at 5 and 2 sort as 2 then 5, and equal starts compare as
 * 0. Any other element type throws ClassCastException.
 */
package app.span;

import android.text.Spannable;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

import java.util.Comparator;

public final class SpanComparator implements Comparator {
	public final Spannable spannable;
    
    public SpanComparator(Spannable spannable) 
    {
        this.spannable = spannable;
    }

    @Override
    public final int compare(Object span1, Object span2) 
    {
        QMUITouchableSpan first = (QMUITouchableSpan) span1;
        QMUITouchableSpan second = (QMUITouchableSpan) span2;
        int a = spannable.getSpanStart(first);
        int b = spannable.getSpanStart(second);
        if (a > b) return 1;
        if (a < b) return -1;
        return 0;
    }
}
