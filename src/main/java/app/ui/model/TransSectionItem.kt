package app.ui.model

import com.qmuiteam.qmui.widget.section.QMUISection

/** One transaction row of the sectioned transaction list, copied from a SimpleTransInfo. */
data class TransSectionItem(
    val id: Long,
    val state: Boolean,
    val transType: Int,
    val transAmount: Long,
    val currencyCode: Int,
    val transTime: String,
    val pan: String,
    val qrTransStatus: String,
    val invoiceNum: String,
    val transId: String,
    val tokmobFlag: Byte,
    val voidFlag: Int,
) : QMUISection.Model<TransSectionItem> {
    override fun cloneForDiff(): TransSectionItem = copy()

    /** Rows are the same transaction when their database ids match. */
    override fun isSameItem(other: TransSectionItem?): Boolean = id == other?.id

    override fun isSameContent(other: TransSectionItem?): Boolean = this == other
}
