/*
 * Shows the transaction's amount in its own currency, with a one-column list of the DCC currencies
 * the card library offers. Tapping a row only moves the selection. refreshDCC turns the library's
 * callback into a suspend call and keeps Confirm and Skip disabled until a list arrives. It then
 * fills the list with the first row selected and labels the buttons or shows a hint. A null result
 * offers retry, which calls refreshDCC again, or skip, which calls the transaction's next action.
 * Pressing back ends the transaction.
 */
package app.ui2

import android.text.Html
import android.view.View
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.KeyStoreAdapter
import app.adapter.MultiInfoAdapter
import app.binding.DccBinding
import app.db.TransDetailInfo
import app.flags.CurrencyCodes
import app.transaction.DccResultCallback
import app.transaction.Transaction
import app.flags.AmountFormatter
import app.ui.ClickHandler
import com.brarovik.tptp.ui.fragment.BaseActFragment
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.paywizard.demo.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

class SelectDccFragment : BaseActFragment<DccBinding>(DccBinding::class.java) {
    override fun getLayoutId(): Int = R.layout.act_select_multiinfo

    lateinit var adapter: MultiInfoAdapter
    /**
     * A copy of the last result; it stays null until a response arrives and is null after a failed
     * one.
     */
    var currencyList: MutableList<TransDetailInfo.DccCurrency>? = null
    /**
     * The transaction's own currency, used for the amount line and the Skip label.
     */
    lateinit var oldCurrency: CurrencyCodes.CurrencyInfo

    companion object {
        private const val DEFAULT_SELECTION = 0
    }

    override fun onFirstViewCreated() {
        configureTimer(false)
        Log.i("ActSelectDCC", "intiView")
        val transaction = transaction
        // Parses the numeric code string; a null or unknown code throws here.
        oldCurrency =
            CurrencyCodes.findByNumericCode(transaction.curTransInfo.currencyCode!!.toInt())!!
        binding.tvMessage.text = transaction.lastMessage
        var hintStr = "Amount: "
        val transAmount = transaction.curTransInfo.transAmount
        // The exponent is passed to formatAmount with its sign bit set.
        hintStr +=
            oldCurrency.alphaCode + " " + AmountFormatter.formatAmount(
                oldCurrency.exponent or Int.MIN_VALUE,
                transAmount
            )
        binding.tvAmount.text = hintStr
        setTopBarBackButton(true)
        topBar.addRightImageButton(R.drawable.icon_refresh, View.generateViewId()).setOnClickListener(ClickDispatcher(7, this))
        adapter = MultiInfoAdapter(requireContext(), transaction.curTransInfo.transAmount)
        adapter.clickListener = KeyStoreAdapter.OnItemClickListener { position, _ ->
            adapter.selectedPosition = position
            adapter.notifyDataSetChanged()
        }
        binding.rvCurrency.adapter = adapter
        val layoutManager = GridLayoutManager(requireActivity(), 1)
        binding.rvCurrency.layoutManager = layoutManager
        // Both buttons stay disabled until refreshDCC receives a non-null list.
        binding.btnConfirm.isEnabled = false
        binding.btnSkip.isEnabled = false
        refreshDCC()

        binding.btnConfirm.setOnClickListener(app.ui2.ClickHandler(8, this))
        binding.btnSkip.setOnClickListener(ClickHandler(12, this))
        binding.btnConfirm.requestFocus()
    }

    fun refreshDCC() {
        showCountdown(-1L, "getting available currency..", false, 1)
        // Clears old rows so that a retry shows an empty list while the request runs.
        adapter.setItems(null)
        adapter.notifyDataSetChanged()
        lifecycleScope.launch {
            // Ask the card library for the currencies offered for DCC
            val list = suspendCoroutine<List<TransDetailInfo.DccCurrency>?> { continuation ->
                transaction.cupApi.performSingleRequest(
                    EnumCommand.DCC,
                    DccResultCallback(transaction, continuation)
                )
            }
            currencyList = list?.toMutableList()
            withContext(Dispatchers.Main) {
                Log.i("ActSelectDCC", "performDCC response:$list")
                showCountdown(0L, "", true, 0)
                if (list != null) {
                    binding.btnConfirm.isEnabled = true
                    binding.btnSkip.isEnabled = true
                    adapter.setItems(list)
                    // Preselects the first offered currency, so Confirm always has a choice once
                    // enabled.
                    adapter.selectedPosition = DEFAULT_SELECTION
                    adapter.notifyDataSetChanged()
                    val textView = TextView(requireActivity())
                    val padding = QMUIDisplayHelper.dp2px(requireContext(), 20)
                    textView.setPadding(padding, padding, padding, padding)
                    // For this card org there is no popup; the labels change only when exactly one
                    // currency is offered, and otherwise they stay as they are.
                    if (CupApi.getInstance().cardOrg == "MASTERCARD") {
                        if (currencyList != null && currencyList!!.size == 1) {
                            val currency =
                                CurrencyCodes.findByNumericCode(currencyList!![0].currencyCode.toInt())
                            // Skip shows the original currency code and Confirm shows the single
                            // offered one.
                            binding.btnSkip.text = oldCurrency.alphaCode
                            binding.btnConfirm.text = currency.alphaCode
                        }
                    } else {
                        textView.text = Html.fromHtml(
                            "Click Skip to use <font color=\"#F1A523\"> original </font> currency"
                        )
                        // Posting waits for the button's pending layout, so the popup is placed
                        // against its final position.
                        binding.btnSkip.post { QMUIPopups.popup(requireContext()).view(textView).show(binding.btnSkip) }
                    }
                } else {
                    // A true result repeats the whole request, including clearing the list and
                    // showing the progress display again; a false result moves on through
                    // runNextAction.
                    if (checkAccess(
                            "DCC",
                            "DCC Failed, Retry or Skip?",
                            -1,
                            R.string.retry,
                            R.string.skip
                        )
                    ) {
                        refreshDCC()
                    } else {
                        transaction.runNextAction()
                    }
                }
            }
        }
    }

    override fun showMessage(msg: String?) {
        binding.tvMessage.text = msg
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The base handling runs first, then the transaction is ended so it does not stay open
        // after leaving this screen.
        Transaction.endTransaction(transaction)
    }
}
