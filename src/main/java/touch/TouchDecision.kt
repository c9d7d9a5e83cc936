package touch

import android.graphics.PointF

/** Kind 1 = ignored, 2 = forwarded (with the panel point, if any), 3 = released on [targetId]. */
class TouchDecision(val kind: Int, val targetId: Int, val point: PointF? = null) {
    companion object {
        /**
         * One shared instance with no point and target -1, so it holds nothing from a particular
         * touch.
         */
        @JvmField
        val IGNORED = TouchDecision(1, -1)

        fun forward(point: PointF?) = TouchDecision(2, -1, point)
    }
}
