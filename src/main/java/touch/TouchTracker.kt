package touch

import android.graphics.PointF

/** The state of one gesture on the customer display, from its down to its up. */
class TouchTracker(val profile: TouchProfile) {
    var tracking = false
    var pointerId = -1
    var targetId = -1
    var targetHeld = false
    var coordinateMode = 1
    var touchMap: TouchMap = TouchMap.DEFAULT
    val regions: TouchProfile get() = profile

    fun contains(x: Float, y: Float): Boolean = profile.hitTest(x, y) != null

    /** Input range to panel pixels. */
    fun translate(point: PointF?): PointF? =
        point?.let { PointF(it.x * profile.width / profile.rangeX, it.y * profile.height / profile.rangeY) }

    fun targetAt(point: PointF?): Int = if (point == null) -1 else touchMap.targetAt(point.x, point.y)

    /**
     * Leaves touchMap alone, so the shown image's targets outlast the gesture.
     */
    fun reset() {
        tracking = false
        pointerId = -1
        targetId = -1
        targetHeld = false
        coordinateMode = 1
    }
}
