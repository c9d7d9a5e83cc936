package display.touch

/** A touch on the customer display: handled unless ignored; released is a tap on target [targetId]. */
class TouchResult(val targetId: Int, val handled: Boolean, val released: Boolean) {
    companion object {
        /**
         * IGNORED: target -1, neither handled nor released.
         */
        @JvmField
        val IGNORED = TouchResult(-1, false, false)
    }
}
