/*
 * The parser splits text into a ParsedText of typed segments: plain runs are type 1, newline
 * breaks type 5, and touchable-span runs type 4. A span segment's inner text is parsed again into
 * its own ParsedText. parse walks the text once up to maxLength, cutting at span boundaries,
 * newlines and '[' characters. Results for text without spans are kept in a 30-entry LRU cache
 * keyed by the text.
 */
package app.span;

import android.text.Spannable;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.qmuiteam.qmui.qqface.IQMUIQQFaceManager;
import com.qmuiteam.qmui.qqface.QMUINoQQFaceManager;
import com.qmuiteam.qmui.span.QMUITouchableSpan;

public final class SpanTextParser
{

	public final IQMUIQQFaceManager pool;
	/**
	 * The cache is keyed by the CharSequence itself, so hits depend on that object's equals and
	 * hashCode.
	 */
	public final LruCache<CharSequence, ParsedText> cache = new LruCache<>(30);
	
	public static final IQMUIQQFaceManager sharedPool = new QMUINoQQFaceManager();
	public static final HashMap sharedCache = new HashMap(4);
	
	public static final class ParsedText
	{
		/**
		 * This records the clamped length parse read up to. A cached result is reused only when
		 * the requested length matches it.
		 */
		public final int maxLength;
		public final ArrayList segments;
		public final int kind = 0;
		public final void addSegment(TextSegment seg)
		{
			final int kind = seg.type;
			segments.add(seg);
		}
		
		
		public ParsedText(int max)
		{
			maxLength = max;
			segments = new ArrayList();
		}
	}
	
	public static final class TextSegment
	{
		public CharSequence text;
		
		public QMUITouchableSpan span;
		
		public ParsedText parsed;
		
		public int type;
		
		public static TextSegment ofText(CharSequence text)
		{
			TextSegment seg = new TextSegment();
			seg.type = 1;
			seg.text = text;
			return seg;
		}

		/**
		 * The nested parse passes true for the flag, so span text is cut only at brackets and
		 * newlines, never at inner spans, and it is never cached.
		 */
		public static TextSegment ofSpan(CharSequence text, QMUITouchableSpan span, SpanTextParser parser)
		{
			TextSegment seg = new TextSegment();
			seg.type = 4;
			int length = text.length();
			HashMap instances = SpanTextParser.sharedCache;
			seg.parsed = parser.parse(text, length, true);
			seg.span = span;
			return seg;
		}
		
		public TextSegment() {}
	}

	public SpanTextParser(IQMUIQQFaceManager pool)
	{
		this.pool = pool;
	}
	
	public final ParsedText parse(CharSequence text, int maxLength, boolean useHasSpanAsFlag)
	{
		// Null or empty text returns null rather than an empty result.
		if (TextUtils.isEmpty(text))
		{
			return null;
		}

		if (text.length() <= 0)
			throw new IllegalArgumentException("start must >= 0 and < text.length");

		if (maxLength <= 0)
			throw new IllegalArgumentException("end must > start");


	    int curStart = 0;
		
		final int textLength = text.length();
		// maxLength is clamped to the text, so asking for 100 on a 12-character text reads 12.
		if (maxLength > textLength)
		{
			maxLength = textLength;
		}

		QMUITouchableSpan[] spans = null;
		int[] spanBounds = null;
		final boolean hasSpan;

		// Spans are collected only when the flag is false and the text is Spannable. spanBounds
		// holds each sorted span's start and end at indexes 2i and 2i+1.
		if (useHasSpanAsFlag || !(text instanceof Spannable))
		{
			hasSpan = false;
		}
		else 
		{
		    Spannable spannableText = (Spannable) text;
		    spans = spannableText.getSpans(0, text.length() - 1, QMUITouchableSpan.class);
		    Arrays.sort(spans, new SpanComparator(spannableText));
			final int spanCount = spans.length;
			hasSpan = spanCount > 0;
			
			if (hasSpan)
			{
				spanBounds = new int[spanCount * 2];
				for (int i = 0; i < spans.length; i++)
				{
					spanBounds[i * 2] = spannableText.getSpanStart(spans[i]);
					spanBounds[i * 2 + 1] = spannableText.getSpanEnd(spans[i]);
				}
			}

		}
		
		final LruCache<CharSequence, ParsedText> cache = this.cache;


		ParsedText result = cache.get(text);
		// A cached result is used only for span-free text and an equal maxLength.
		if (!hasSpan && result != null && result.kind == 0 && maxLength == result.maxLength)
		{			
			return result;
		}
		
		final int textLen = text.length();

		int nextSpanStart;
		int nextSpanEnd;
		int curSpanIdx;

		// The MAX_VALUE sentinels mean index never equals nextSpanStart, so the span branch is
		// never entered.
		if (spans == null || spans.length <= 0)
		{
			curSpanIdx = -1;
			nextSpanEnd = Integer.MAX_VALUE;
			nextSpanStart = Integer.MAX_VALUE;
		}
		else
		{
			nextSpanStart = spanBounds[0];
			nextSpanEnd = spanBounds[1];
			curSpanIdx = 0;
		}

		result = new ParsedText(maxLength);
	
		int index = 0;
		charLoop: 
		while (true) 
		{
			// every closed tag starts over with the tag state reset
			boolean inTag = false;
			while (index < maxLength) 
			{
				// At a span start, pending plain text is flushed, the span is emitted, and index
				// jumps to the span's end without scanning inside it. Example: "abXYcd" with a
				// span over 2..4 gives "ab", span "XY", then "cd".
				if (index == nextSpanStart)
				{
					if (index - curStart > 0)
					{
						if (inTag)
						{
							inTag = false;
						}
						result.addSegment(TextSegment.ofText(text.subSequence(curStart, index)));
					}
					result.addSegment(TextSegment.ofSpan(text.subSequence(nextSpanStart, nextSpanEnd), spans[curSpanIdx], this));
					curSpanIdx++;
					if (curSpanIdx >= spans.length)
					{
						curStart = nextSpanEnd;
						index = curStart;
						nextSpanStart = Integer.MAX_VALUE;
						nextSpanEnd = Integer.MAX_VALUE;
						continue;
					}
					// The order matters here: index takes the old span's end before nextSpanEnd is
					// overwritten with the next span's end.
					nextSpanStart = spanBounds[curSpanIdx * 2];
					index = nextSpanEnd;
					nextSpanEnd = spanBounds[curSpanIdx * 2 + 1];
					curStart = index;
					continue;
				}

				char c;
				c = text.charAt(index);

				// '[' flushes the pending text and starts a new run at the bracket itself.
				if (c == '[')
				{
					if (index - curStart > 0)
					{
						result.addSegment(TextSegment.ofText(text.subSequence(curStart, index)));
					}

					curStart = index;
					inTag = true;
					index += 1;
					continue;
				}
				
				// Past ']' the outer loop restarts, which resets inTag. curStart stays at '[', so
				// "ab[x]c" yields "ab" and then "[x]c".
				if (c == ']' && inTag)
				{
					index += 1;
					if (index - curStart > 0)
					{
						// the tag text is not used any further
						text.subSequence(curStart, index).toString();
					}
					continue charLoop;
				} 
				
				// A newline ends the current run and adds a type-5 break. The newline character
				// belongs to no text run.
				if (c == '\n') 
				{
					if (inTag) 
					{
						inTag = false;
	                }
				
					if (index - curStart > 0) {
						result.addSegment(TextSegment.ofText(text.subSequence(curStart, index)));
					}

					TextSegment bp = new TextSegment();
					bp.type = 5;
					result.addSegment(bp);
					index += 1;
					curStart = index;
				} else {

					// A '[' with no ']' within 8 characters drops out of tag mode, so a later ']'
					// is treated as plain text.
					if (!inTag || index - curStart > 8)
					{
						inTag = false;
						int cpLength = Character.charCount(Character.codePointAt(text, index));
						if (cpLength < maxLength) 
						{
							Character.codePointAt(text, cpLength);
						}
					}
					index += 1;
				}
			}
			break;
		}
		
		
		// The tail from curStart up to maxLength becomes the last plain run. Nothing is added when
		// a span or newline ended exactly at maxLength.
		if (curStart < maxLength) 
		{
			result.addSegment(TextSegment.ofText(text.subSequence(curStart, maxLength)));
		}

		// Only results from span-free parses with the flag false are cached, which keeps nested
		// span parses out of the cache.
		if (!hasSpan && !useHasSpanAsFlag) {
			cache.put(text, result);
		}

		return result;
	}
}
