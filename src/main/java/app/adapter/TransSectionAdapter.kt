package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import app.flags.AmountFormatter
import app.flags.CurrencyCodes
import app.ui.model.TransSectionHeader
import app.ui.model.TransSectionItem
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.paywizard.demo.R
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter

/**
 * Transactions grouped into one sticky section per date. A row's print image and query button
 * hand the row to [imageClickListener] and [queryClickListener].
 */
class TransSectionAdapter :
    QMUIStickySectionAdapter<TransSectionHeader, TransSectionItem, QMUIStickySectionAdapter.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onClick(item: TransSectionItem)
    }

    var imageClickListener: OnItemClickListener? = null

    var queryClickListener: OnItemClickListener? = null

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.query_trans_section_header, parent, false))

    override fun onCreateSectionItemViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.query_trans_section_item, parent, false))

    override fun onCreateSectionLoadingViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(ProgressBar(parent.context))

    // The list has no custom item types, so a custom holder is a plain loading view.
    override fun onCreateCustomItemViewHolder(parent: ViewGroup, type: Int): ViewHolder = onCreateSectionLoadingViewHolder(parent)

    override fun onBindSectionHeader(holder: ViewHolder, position: Int, section: QMUISection<TransSectionHeader, TransSectionItem>) {
        holder.itemView.findViewById<TextView>(R.id.query_trans_section_title)!!.text = section.header.text
    }

    override fun onBindSectionItem(holder: ViewHolder, position: Int, section: QMUISection<TransSectionHeader, TransSectionItem>, itemIndex: Int) {
        val item = section.getItemAt(itemIndex)
        val view = holder.itemView
        val currency = CurrencyCodes.findByNumericCode(item.currencyCode)
        view.findViewById<TextView>(R.id.query_trans_section_item_name)!!.text = CupApi.getInstance().getNameByTransType(item.transType)
        view.findViewById<TextView>(R.id.query_trans_section_item_amount)!!.text = currency.alphaCode + " " + currency.format(item.transAmount)
        // A voided row says so before its approval state.
        view.findViewById<TextView>(R.id.query_trans_section_item_state)!!.text =
            if (item.voidFlag == 1) "Voided" else if (item.state) "Approved" else "Declined"
        view.findViewById<TextView>(R.id.query_trans_section_item_time)!!.text = item.transTime
        view.findViewById<TextView>(R.id.query_trans_section_item_pan)!!.text =
            if (item.pan.isBlank()) item.qrTransStatus else AmountFormatter.maskNumber(item.pan)
        view.findViewById<TextView>(R.id.query_trans_section_item_invoice)!!.text = "Invoice: " + item.invoiceNum
        view.findViewById<TextView>(R.id.query_trans_section_item_trans_id)!!.text = "Trans ID: " + item.transId
        // The detail area starts folded; a click on the row opens it.
        view.findViewById<View>(R.id.query_trans_item_bottom)!!.visibility = View.GONE
        view.findViewById<View>(R.id.query_trans_section_item_print)!!.setOnClickListener { imageClickListener?.onClick(item) }
        view.findViewById<View>(R.id.query_trans_section_item_query)!!.setOnClickListener { queryClickListener?.onClick(item) }
    }
}
