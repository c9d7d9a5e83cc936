/*
 * Shows a list of past transactions grouped into date sections in a sticky-section list, and
 * forwards row actions to transManager. initView wires the top bar, the layout manager, the
 * adapter callback and the click listeners, then loads the list on a background coroutine. The
 * result is handed to showTransList on the main dispatcher. showTransList groups consecutive
 * transactions by date and replaces the adapter's sections. Image clicks send a PrintAny command
 * with the item's invoice number, and query clicks look up an old transaction by the item's
 * transaction id.
 */
package com.brarovik.tptp.ui.fragment

import adapter.TransSectionAdapter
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
import databinding.QueryTransBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.TransSectionHeader
import model.TransSectionItem

class QueryTransFragment : BaseFragment<QueryTransBinding>(QueryTransBinding::class.java) {

    /**
     * Assigned in initView from the top bar's h call; its click handler pops the back stack.
     */
    lateinit var filterButton: QMUIAlphaImageButton

    /**
     * Written by the background coroutine in initView just before the same value is passed to
     * showTransList.
     */
    var transList: List<SimpleTransInfo>? = null

    var filterFrom: String? = null

    var filterTo: String? = null

    override fun initData() {

    }
    override fun getLayoutId(): Int {
        return R.layout.query_trans
    }

    /**
     * One instance is shared by initView's callback and listeners and by showTransList, which
     * refills its sections on every call.
     */
    val transAdapter: TransSectionAdapter = TransSectionAdapter()


    override fun initView() {
        topBar().c().setOnClickListener {
            popBackStack()
        }
        topBar().n("Query transaction")
        filterButton = topBar().h(R.drawable.icon_filter)
        filterButton.setOnClickListener {
            popBackStack()
        }

        // Items that get default params fill the list's width and wrap their height.
        var manager = TransLinearLayoutManager(context)
        binding!!.sectionLayout.setLayoutManager(manager)
        // Given to the adapter through its g field: a is empty, b only logs, and c is the only one
        // that changes views or sections.
        val sectionAdapterListener = object : QMUIStickySectionAdapter.Callback<TransSectionHeader, TransSectionItem> {
            override fun a() {}
            override fun b() {
                Log.i("QueryTransFragment", "QMUIStickySectionAdapter load more")
            }

            override fun c(
                holder: QMUIStickySectionAdapter.ViewHolder?,
                position: Int
            ) {
                val itemType: Int = transAdapter.getItemViewType(position)
                // Item type 0 is a section header: headers fold or unfold their section,
                // items show or hide their bottom detail area
                if (itemType != 0) {
                    // Toggles between GONE and VISIBLE; any other visibility, such as INVISIBLE,
                    // becomes GONE.
                    val bottom = holder!!.itemView.findViewById<View>(R.id.query_trans_item_bottom)
                    val visibility: Int = bottom.getVisibility()
                    bottom.setVisibility(if (visibility == View.GONE) View.VISIBLE else View.GONE)
                } else {
                    // When no section is returned, the click does nothing; otherwise its c flag is
                    // inverted before the section goes back to the adapter.
                    val group: QMUISection<TransSectionHeader, TransSectionItem>? = transAdapter.b(position)
                    if (group != null) {
                        group.c = !group.c
                        transAdapter.c(group)
                        transAdapter.a(false)
                    }
                }
            }
        }

        transAdapter.g = sectionAdapterListener
        binding!!.sectionLayout.setAdapter(transAdapter)
        // The query runs off the main thread, and the switch to Dispatchers.Main comes before the
        // adapter is touched, because showTransList changes the adapter's lists and refreshes it.
        GlobalScope.launch {
            transList = transManager.queryTransList()
            withContext(Dispatchers.Main) {
                showTransList(transList!!, true)
            }
        }

        transAdapter.imageClickListener = object : TransSectionAdapter.OnItemClickListener {
            override fun onClick(item: TransSectionItem) {
                Log.i("QueryTransFragment", "onImageClick, invoiceNum:" + item.invoiceNum)
                // The print result is reported to a new PrintCallback for each click.
                transManager.sendCommand(
                    EnumCommand.PrintAny,
                    item.invoiceNum,
                    PrintCallback()
                )
            }
        }

        transAdapter.queryClickListener = object : TransSectionAdapter.OnItemClickListener {
            override fun onClick(item: TransSectionItem) {
                // The TransInfo carries only the old transaction id, taken from the clicked item's
                // transId.
                var transInfo = TransInfo()
                transInfo.setOldTransactionId(item.transId)
                // lifecycleScope is tied to the fragment, so the query is cancelled when the
                // fragment is destroyed.
                lifecycleScope.launch {
                    transManager.queryOldTransaction(transInfo)
                }
            }
        }
    }

    /**
     * Only adjacent transactions with the same date share a section, so the input should be
     * ordered by date: dates D1, D1, D2, D1 give three sections holding 2, 1 and 1 items.
     * showBottom is passed unchanged to every section.
     */
    fun showTransList(transList: List<SimpleTransInfo>, showBottom: Boolean) {
        var groupList: MutableList<QMUISection<TransSectionHeader, TransSectionItem>> =
            ArrayList<QMUISection<TransSectionHeader, TransSectionItem>>()
        var section: String? = null
        var itemList: MutableList<TransSectionItem> = ArrayList<TransSectionItem>()
        for (i in transList.indices) {
            var trans = transList[i];
            // The label is transYear, a slash, the first two characters of transDate, a slash,
            // then characters 2 and 3. A transDate shorter than four characters makes subSequence
            // throw.
            var date = trans.transYear + "/" + trans.transDate.subSequence(0, 2) + "/" + trans.transDate.subSequence(2, 4)
            // The first transaction opens the first section without closing any earlier one.
            if (null == section){
                section = date
            }
            // When the date changes, the items gathered so far form a section. A fresh list is
            // then started, so the finished section keeps its own items.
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
            // The last transaction closes the open section, so an empty input adds no sections at
            // all.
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

        // Earlier contents of e, f and b are dropped on each call, so repeated loads replace
        // sections instead of appending them.
        transAdapter.e.clear()
        transAdapter.f.clear()
        transAdapter.b.clear()
        transAdapter.b.addAll(groupList)
        // Only a non-empty list passes its first section to c.
        if (transAdapter.b.isNotEmpty()) {
            transAdapter.c(transAdapter.b[0])
        }
        transAdapter.a(true)
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

}
