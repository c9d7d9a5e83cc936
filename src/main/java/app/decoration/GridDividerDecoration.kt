/*
 * Draws the theme's list divider under each visible child and, for children not in the last
 * column, a vertical line on their right as well. getItemOffsets reserves the matching space.
 * Columns are worked out from the layout position and spanCount, and spanCount is fixed at 1.
 */
package app.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class GridDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable?
    private val spanCount = 1
    init {
        val a = context.obtainStyledAttributes(ATTRS)
        divider = a.getDrawable(0)
        a.recycle()
    }
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildLayoutPosition(child)
            // Columns are counted from 1, and a remainder of 0 maps to spanCount. With spanCount
            // 1, (position + 1) % 1 is 0 for every position, so column becomes 1 and the vertical
            // line test 1 < 1 fails.
            var column = (position + 1) % spanCount
            if (column == 0) {
                column = spanCount
            }
            val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
            val bottom: Int =
                child.bottom + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child))
            // The value named bottom is the divider's upper edge and top is its lower edge. In the
            // same way, right and left bound the vertical line.
            val top: Int = bottom + divider!!.intrinsicHeight
            val right: Int = child.right + params.rightMargin + Math.round(ViewCompat.getTranslationX(child))
            val left: Int = right + divider.intrinsicHeight
            // 描绘横向分割线
            divider.setBounds(child.left, bottom, left, top)
            divider.draw(c)
            // 描绘竖线
            if (column < spanCount) {
                divider.setBounds(right, child.top, left, top)
                divider.draw(c)
            }
        }
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        val column = (position + 1) % spanCount
        if (column > 0) {
            outRect[0, 0, divider!!.intrinsicWidth] = divider.intrinsicHeight
        } else {
            outRect[0, 0, 0] = divider!!.intrinsicHeight
        }
    }
    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
