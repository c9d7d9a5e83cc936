package app.ui.model

import com.qmuiteam.qmui.widget.section.QMUISection

/** Header of one date section of the sectioned transaction list: the date text (yyyy/MM/dd). */
data class TransSectionHeader(val text: String?) : QMUISection.Model<TransSectionHeader> {
    override fun cloneForDiff(): TransSectionHeader = copy()

    override fun isSameItem(other: TransSectionHeader?): Boolean = text == other?.text

    override fun isSameContent(other: TransSectionHeader?): Boolean = this == other
}
