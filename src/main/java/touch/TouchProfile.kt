package touch

import android.graphics.PointF

/** The touch panel's input range and the display's size in pixels. */
class TouchProfile {
    val rangeX = 10_000f
    val rangeY = 10_000f
    val width = 480
    val height = 272

    /** Input points inside the range, unchanged; null outside. */
    fun hitTest(x: Float, y: Float): PointF? =
        if (x >= 0f && y >= 0f && x < rangeX && y < rangeY) PointF(x, y) else null

    companion object {
        /**
         * Rejects NaN, infinities, zero and negatives, so a range or size used as a divisor stays
         * positive.
         */
        fun isValid(value: Float): Boolean = value.isFinite() && value > 0f
    }
}
