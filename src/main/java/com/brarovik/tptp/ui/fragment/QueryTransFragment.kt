package com.brarovik.tptp.ui.fragment

import app.adapter.TransSectionAdapter
import android.os.Bundle
import app.payment.HexCodec as PrintCallback
import app.ui2.BaseFragment
import app.ui2.QueryTransDetailFragment
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.SimpleTransInfo
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.paywizard.demo.R
import app.binding.QueryTransBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.model.TransSectionHeader
import app.ui.model.TransSectionItem

class QueryTransFragment : BaseFragment<QueryTransBinding>(QueryTransBinding::class.java) {

    lateinit var filterButton: QMUIAlphaImageButton

    var transList: List<SimpleTransInfo>? = null

    var filterFrom: String? = null

    var filterTo: String? = null

    fun initData() {

    }
    override fun getLayoutId(): Int {
        return R.layout.query_trans
    }

    val transAdapter: TransSectionAdapter = TransSectionAdapter()

    /**
     * The list, print and query calls of this screen, run on the screen's transaction: the list is
     * the stored transactions, a print is the PrintAny command for the invoice, and a query opens
     * the detail screen, which loads the stored record by its transaction id.
     */
    private val transManager = object {
        suspend fun queryTransList(): List<SimpleTransInfo> = transaction.getTransInfoList()

        fun sendCommand(command: EnumCommand, invoiceNum: String, callback: PrintCallback) =
            transaction.startCommandJob(command, invoiceNum, callback)

        fun queryOldTransaction(transInfo: TransInfo) {
            val detail = QueryTransDetailFragment()
            detail.arguments = Bundle().apply { putString("arg_trans_id", transInfo.oldTransactionId) }
            openFragment(detail)
        }
    }


    override fun onFirstViewCreated() {
        topBar.addLeftBackImageButton().setOnClickListener {
            popBackStack()
        }
        topBar.setTitle("Query transaction")
        filterButton = topBar.addRightImageButton(R.drawable.icon_filter, View.generateViewId())
        filterButton.setOnClickListener {
            popBackStack()
        }

        var manager = TransLinearLayoutManager(context)
        binding!!.sectionLayout.setLayoutManager(manager)
        // The layout is shared with the plain list screen: this screen shows the sectioned list.
        binding.recycler.visibility = View.GONE
        binding.sectionLayout.visibility = View.VISIBLE
        val sectionAdapterListener = object : QMUIStickySectionAdapter.Callback<TransSectionHeader, TransSectionItem> {
            override fun onItemLongClick(holder: QMUIStickySectionAdapter.ViewHolder?, position: Int) = false
            override fun loadMore(section: QMUISection<TransSectionHeader, TransSectionItem>?, loadBefore: Boolean) {
                Log.i("QueryTransFragment", "QMUIStickySectionAdapter load more")
            }

            override fun onItemClick(
                holder: QMUIStickySectionAdapter.ViewHolder?,
                position: Int
            ) {
                val itemType: Int = transAdapter.getItemViewType(position)
                // Item type 0 is a section header: headers fold or unfold their section,
                // items show or hide their bottom detail area
                if (itemType != 0) {
                    val bottom = holder!!.itemView.findViewById<View>(R.id.query_trans_item_bottom)!!
                    val visibility: Int = bottom.getVisibility()
                    bottom.setVisibility(if (visibility == View.GONE) View.VISIBLE else View.GONE)
                } else {
                    // Folding or unfolding flips the section's fold flag, then the adapter
                    // locks the section and updates the list (toggleFold).
                    val group: QMUISection<TransSectionHeader, TransSectionItem>? = transAdapter.getSection(position)
                    if (group != null) {
                        transAdapter.toggleFold(position, false)
                    }
                }
            }
        }

        transAdapter.setCallback(sectionAdapterListener)
        binding!!.sectionLayout.setAdapter(transAdapter)
        // Queries off the main thread and switches back to Main before touching the adapter;
        // transList must be non-null here or the !! throws.
        GlobalScope.launch {
            transList = transManager.queryTransList()
            withContext(Dispatchers.Main) {
                showTransList(transList!!, true)
            }
        }

        transAdapter.imageClickListener = object : TransSectionAdapter.OnItemClickListener {
            override fun onClick(item: TransSectionItem) {
                Log.i("QueryTransFragment", "onImageClick, invoiceNum:" + item.invoiceNum)
                transManager.sendCommand(
                    EnumCommand.PrintAny,
                    item.invoiceNum,
                    PrintCallback()
                )
            }
        }

        transAdapter.queryClickListener = object : TransSectionAdapter.OnItemClickListener {
            override fun onClick(item: TransSectionItem) {
                // Only the old transaction id is set; the lookup runs in lifecycleScope, so it is
                // cancelled when the fragment's lifecycle is destroyed.
                var transInfo = TransInfo()
                transInfo.setOldTransactionId(item.transId)
                lifecycleScope.launch {
                    transManager.queryOldTransaction(transInfo)
                }
            }
        }
    }

    /**
     * Turns a flat transaction list into one sticky section per date; showBottom is passed to
     * every section.
     */
    fun showTransList(transList: List<SimpleTransInfo>, showBottom: Boolean) {
        var groupList: MutableList<QMUISection<TransSectionHeader, TransSectionItem>> =
            ArrayList<QMUISection<TransSectionHeader, TransSectionItem>>()
        var section: String? = null
        var itemList: MutableList<TransSectionItem> = ArrayList<TransSectionItem>()
        for (i in transList.indices) {
            var trans = transList[i];
            // Builds a header label from transYear plus the first four characters of transDate,
            // e.g. year "2023" and date "0415" give "2023/04/15"; transDate must have at least
            // four characters or subSequence throws.
            var date = trans.transYear + "/" + trans.transDate.subSequence(0, 2) + "/" + trans.transDate.subSequence(2, 4)
            if (null == section){
                section = date
            }
            // Rows are grouped by consecutive runs of the same date, so the list must already be
            // sorted by date; a date that reappears later starts a second section.
            if (section != date) {
                groupList.add(
                    QMUISection<TransSectionHeader, TransSectionItem>(
                        TransSectionHeader(section),
                        itemList, showBottom
                    )
                )
                itemList = ArrayList<TransSectionItem>()
                section = date
            }
            itemList.add(
                TransSectionItem(
                    trans.id,
                    trans.isState,
                    trans.transType,
                    trans.transAmount,
                    trans.currencyCode,
                    trans.transTime,
                    trans.pan,
                    trans.qrTransStatus,
                    trans.invoiceNum,
                    trans.transId,
                    trans.tokmobFlag,
                    trans.voidFlag
                )
            )
            // The last run is never closed by a date change, so it is flushed here; an empty list
            // adds no section at all.
            if (i == transList.size - 1) {
                groupList.add(
                    QMUISection<TransSectionHeader, TransSectionItem>(
                        TransSectionHeader(section),
                        itemList, showBottom
                    )
                )
            }
        }

        Log.i("QueryTransFragment", "trans list:" + transList.size)

        // Clears all the adapter's backing lists before refilling, so repeated calls replace the
        // sections instead of adding to them.
        transAdapter.setData(groupList, true, true)
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

}
