/*
 * Draws the theme's list divider between RecyclerView items and reserves room for it.
 * getItemOffsets adds the divider's size after each child. onDraw then paints the drawable into
 * that space, shifted by the child's margin and current translation so the divider follows items
 * while they animate. Orientation is set to vertical in init, so the dividers run horizontally
 * under each child across the padded width.
 */
package app.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Taken from android.R.attr.listDivider. Every use dereferences it with !!, so a theme without
     * that attribute makes drawing and offsets throw.
     */
    private val divider: Drawable?
    private var orientation: Int
    init {
        val a = context.obtainStyledAttributes(ATTRS)
        divider = a.getDrawable(0)
        a.recycle()
        orientation = LinearLayoutManager.VERTICAL
    }
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                var params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
                // Example: child bottom 100, bottomMargin 4 and translationY 2.4 give top 106, and
                // bottom is 106 plus the divider's intrinsic height.
                val top = child.bottom + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child))
                val bottom = top + divider!!.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        } else {
            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                var params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
                val left = child.right + params.rightMargin + Math.round(ViewCompat.getTranslationX(child))
                val right = left + divider!!.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }
override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    if (orientation == LinearLayoutManager.VERTICAL) {
        // Reserves the divider height below every child, matching the band that onDraw fills.
        outRect[0, 0, 0] = divider!!.intrinsicHeight
    } else {
        outRect[0, 0, divider!!.intrinsicWidth] = 0
    }
}
    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
