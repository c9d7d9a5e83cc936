package customerdisplay

import touch.TouchMap

/** An image with the touch targets that lie on it. */
class DisplayContent(val image: DisplayImage, val touchMap: TouchMap) {
    class Builder(private val image: DisplayImage) {
        var touchMap: TouchMap = TouchMap.DEFAULT

        fun build() = DisplayContent(image, touchMap)
    }
}
