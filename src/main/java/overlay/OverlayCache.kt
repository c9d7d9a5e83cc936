package overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import customerdisplay.DisplayContent
import customerdisplay.DisplayImage
import touch.TouchMap

/** Renders a layout at the panel's size, with the bounds of its touchable slots. */
class OverlayCache {
    /** On the main thread: lays out and draws [layout]; the result is converted later, off it. */
    fun render(layout: RelativeLayout, slots: Array<ViewSlot>): Overlay {
        val w = DisplayImage.WIDTH
        val h = DisplayImage.HEIGHT
        // EXACTLY makes the layout take the panel's size whatever its own layout params say.
        layout.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        layout.draw(Canvas(bitmap))
        // This must follow layout(), since before it the slot views have zero width and height.
        // Each rect starts at the view's origin and is moved into the layout's coordinates.
        val targets = slots.map { slot ->
            val rect = Rect(0, 0, slot.view.width, slot.view.height)
            // Android throws if slot.view is not a descendant of layout.
            layout.offsetDescendantRectToMyCoords(slot.view, rect)
            rect to slot
        }
        return Overlay(bitmap, TouchMap(targets))
    }

    class Overlay(private val bitmap: Bitmap, private val touchMap: TouchMap) {
        fun toContent(): DisplayContent {
            val builder = DisplayContent.Builder(DisplayImage.fromBitmap(bitmap))
            builder.touchMap = touchMap
            return builder.build()
        }

        /**
         * Call toContent() before close(): a recycled bitmap can no longer be read.
         */
        fun close() {
            bitmap.recycle()
        }
    }
}
