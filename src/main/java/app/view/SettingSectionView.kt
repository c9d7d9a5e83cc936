package app.view

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListSectionHeaderFooterView

/**
 * A vertical list of setting rows laid out in sections; each section adds its title view and then
 * its rows.
 */
class SettingSectionView(context: Context) : LinearLayout(context) {

    /**
     * The sections added so far, keyed 0, 1, 2 in the order they were added.
     */
    val sections = SparseArray<Section>()

    init {
        // Rows stack top to bottom in the order they are added.
        orientation = VERTICAL
    }

    /**
     * One group of rows: its title, its rows in order, the icon size and the divider insets they
     * share.
     */
    open class Section(private val context: Context?) {
        /**
         * Icons keep their own size (WRAP_CONTENT) until a section sets one.
         */
        var iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        var iconHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        var dividerInsetLeft = 0
        var dividerInsetRight = 0

        var titleView: QMUIGroupListSectionHeaderFooterView? = null
            /**
             * Null until setTitle; each call builds a new header view.
             */
            private set

        val items = SparseArray<SettingItem>()

        /**
         * Returns this so the title can be set in a chained call.
         */
        fun setTitle(title: CharSequence): Section {
            titleView = QMUIGroupListSectionHeaderFooterView(context, title)
            return this
        }
    }
}
