package touch

import android.graphics.Rect
import overlay.ViewSlot

/** Touch targets of a shown image: each slot's view bounds on the panel. */
class TouchMap(val targets: List<Pair<Rect, ViewSlot>>) {
    /**
     * Truncates to whole pixels. Where bounds overlap, the first listed target wins; gives -1 when
     * none contains the point.
     */
    fun targetAt(x: Float, y: Float): Int =
        targets.firstOrNull { it.first.contains(x.toInt(), y.toInt()) }?.second?.id ?: -1

    fun slotFor(id: Int): ViewSlot? = targets.firstOrNull { it.second.id == id }?.second

    companion object {
        @JvmField
        val DEFAULT = TouchMap(emptyList())
    }
}
