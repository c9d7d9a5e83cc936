/*
 * Collects receipt lines as ReceiptElement objects and totals their heights. addText copies the
 * current textSize, textColor, typeface and alignment into a new TextItem's own Paint, so changing
 * these fields later affects only items added afterwards.
 */
package app.textdraw;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

public final class ReceiptTextBuilder {
    /**
     * The list is raw, so computeHeight casts each entry and throws ClassCastException on anything
     * that is not a ReceiptElement.
     */
    public final ArrayList items = new ArrayList();
    public final int width;
    public int textColor;
    public float textSize;
    public Typeface typeface;
    public Paint.Align textAlign;
    public int topPadding;
    public int bottomPadding;
    public int leftMargin;
    public int rightMargin;
    public final int lineWidth;

    public ReceiptTextBuilder(int lineWidth) {
        // width is fixed at -1 here and, being final, can never change.
        width = -1;
        textColor = 0xFF000000;
        textAlign = Paint.Align.LEFT;
        this.lineWidth = lineWidth;
    }

    public void addText(String text) {
        TextItem item = new TextItem(text);
        item.paint.setTextSize(textSize);
        item.paint.setColor(textColor);
        // Without this flag, TextItem.getHeight would return 0 and the line would add nothing to
        // computeHeight.
        item.hasTitle = true;
        if (typeface != null) {
            item.paint.setTypeface(typeface);
        }
        // textAlign starts as LEFT but is public and may be set to null; in that case the item
        // keeps Paint's own default alignment.
        if (textAlign != null) {
            item.paint.setTextAlign(textAlign);
        }
        items.add(item);
    }

    public int computeHeight() {
        // Example: topPadding 10, bottomPadding 10 and two texts of size 24 give 10+5+10+34+34 =
        // 93.
        int headerHeight = 5;
        int itemsHeight = topPadding + headerHeight + bottomPadding;
        for (Object obj : items) {
            ReceiptElement it = (ReceiptElement) obj;
            itemsHeight += it.getHeight();
        }
        return itemsHeight;
    }
}
