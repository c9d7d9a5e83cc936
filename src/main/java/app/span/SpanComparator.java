package app.span;

import android.text.Spannable;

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
        t5.c_2 first = (t5.c_2) span1;
        t5.c_2 second = (t5.c_2) span2;
        int a = spannable.getSpanStart(first);
        int b = spannable.getSpanStart(second);
        if (a > b) return 1;
        if (a < b) return -1;
        return 0;
    }
}
