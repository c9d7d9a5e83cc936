package app.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView

/**
 * One row of a settings list: QMUI's list item with the parts the settings screens set directly,
 * its accessory container, its icon, the tip it shows and the dividers drawn above and below it.
 */
open class SettingItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    QMUICommonListItemView(context, attrs) {

    /**
     * 0 shows no tip, 1 the red dot, 2 the "new" mark. It takes effect on updateTipLayout.
     */
    var tipShown = 0

    /**
     * Read-only access to QMUI's own accessoryType.
     */
    val currentAccessoryType: Int
        get() = accessoryType

    val accessoryView: ViewGroup
        get() = accessoryContainerView

    val iconView: ImageView
        get() = mImageView

    /**
     * One Border per row, created with it.
     */
    val border = Border()

    fun updateTipLayout() {
        // Both calls always run, so any value but 1 or 2, such as 0 or 3, hides both marks.
        showRedDot(tipShown == 1)
        showNewTip(tipShown == 2)
    }

    /**
     * The row's top and bottom divider lines; each change is drawn at once.
     */
    inner class Border {
        /**
         * Every setter redraws even when the value is unchanged; setting all four top fields
         * redraws the top divider four times, each with the values set so far.
         */
        var topInsetLeft = 0
            set(value) { field = value; applyTop() }
        var topInsetRight = 0
            set(value) { field = value; applyTop() }
        var topDividerHeight = 0
            set(value) { field = value; applyTop() }
        var topDividerColor = 0
            set(value) { field = value; applyTop() }
        var bottomInsetLeft = 0
            set(value) { field = value; applyBottom() }
        var bottomInsetRight = 0
            set(value) { field = value; applyBottom() }
        var bottomDividerHeight = 0
            set(value) { field = value; applyBottom() }
        var bottomDividerColor = 0
            set(value) { field = value; applyBottom() }

        /**
         * Calls the enclosing row's updateTopDivider, since Border is an inner class.
         */
        private fun applyTop() =
            updateTopDivider(topInsetLeft, topInsetRight, topDividerHeight, topDividerColor)

        private fun applyBottom() =
            updateBottomDivider(bottomInsetLeft, bottomInsetRight, bottomDividerHeight, bottomDividerColor)
    }
}
