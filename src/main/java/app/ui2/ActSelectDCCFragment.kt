package app.ui2

import android.text.Html
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.BaseRecyclerAdapter
import app.adapter.MultiInfoAdapter
import app.binding.DccBinding
import app.common.SkipHintRunnable
import app.db.TransDetailInfo
import app.flags.CurrencyCodes
import app.transaction.DccResultCallback
import app.transaction.Transaction
import app.ui.ClickHandler
import app.util.DisplayUtil
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.paywizard.demo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

/**
 * Lets the cardholder pick a DCC currency from the list the card library returns, or skip and keep
 * the transaction's own currency.
 */
class ActSelectDCCFragment : BaseActFragment<DccBinding>(DccBinding::class.java) {
    override fun getLayoutId(): Int = R.layout.act_select_multiinfo

    lateinit var adapter: MultiInfoAdapter
    var currencyList: MutableList<TransDetailInfo.DccCurrency>? = null
    lateinit var oldCurrency: CurrencyCodes.CurrencyInfo

    companion object {
        private const val DEFAULT_SELECTION = 0
    }

    override fun initView() {
        configureTimer(false)
        Log.i("ActSelectDCC", "intiView")
        val transaction = transaction
        oldCurrency =
            CurrencyCodes.findByNumericCode(transaction.curTransInfo.currencyCode!!.toInt())!!
        binding.tvMessage.text = transaction.lastMessage
        var hintStr = "Amount: "
        val transAmount = transaction.curTransInfo.transAmount
        hintStr +=
            oldCurrency.alphaCode + " " + androidx.activity.m_2.v(
                oldCurrency.exponent or Int.MIN_VALUE,
                transAmount
            )
        binding.tvAmount.text = hintStr
        setTopBarBackButton(true)
        getTopBar().setRightIcon(R.drawable.icon_refresh).setOnClickListener(ClickDispatcher(7, this))
        adapter = MultiInfoAdapter(requireContext(), transaction.curTransInfo.transAmount)
        adapter.onItemClickListener = BaseRecyclerAdapter.OnItemClickListener { position, _ ->
            adapter.selectedPosition = position
            adapter.notifyDataSetChanged()
        }
        binding.rvCurrency.adapter = adapter
        val layoutManager = GridLayoutManager(requireActivity(), 1)
        binding.rvCurrency.layoutManager = layoutManager
        // Confirm and Skip stay disabled until a currency list arrives, so neither can act on an
        // empty adapter.
        binding.btnConfirm.isEnabled = false
        binding.btnSkip.isEnabled = false
        refreshDCC()

        binding.btnConfirm.setOnClickListener(AccountConfirmListener(8, this))
        binding.btnSkip.setOnClickListener(ClickHandler(12, this))
        binding.btnConfirm.requestFocus()
    }

    /**
     * Clears the list and asks again each time it is called, so it runs on first show, on refresh
     * and on every retry.
     */
    fun refreshDCC() {
        showProgress("getting available currency..", 1, -1L)
        // Empties the list before the request so rows from an earlier result are never shown while
        // the new one loads.
        adapter.setData(null)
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
                showProgress(dismiss = true)
                if (list != null) {
                    binding.btnConfirm.isEnabled = true
                    binding.btnSkip.isEnabled = true
                    adapter.setData(list)
                    // The first currency is preselected, so Confirm works without a tap.
                    adapter.selectedPosition = DEFAULT_SELECTION
                    adapter.notifyDataSetChanged()
                    val textView = TextView(requireActivity())
                    val padding = DisplayUtil.dip2px(20, context)
                    textView.setPadding(padding, padding, padding, padding)
                    if (CupApi.getInstance().cardOrg == "MASTERCARD") {
                        // With exactly one offered currency the buttons show the two choices by
                        // code, for example the original code on Skip and the offered one on
                        // Confirm.
                        if (currencyList != null && currencyList!!.size == 1) {
                            val currency =
                                CurrencyCodes.findByNumericCode(currencyList!![0].currencyCode.toInt())
                            binding.btnSkip.text = oldCurrency.alphaCode
                            binding.btnConfirm.text = currency.alphaCode
                        }
                    } else {
                        textView.text = Html.fromHtml(
                            "Click Skip to use <font color=\"#F1A523\"> original </font> currency"
                        )
                        binding.btnSkip.post(SkipHintRunnable(this@ActSelectDCCFragment, 4, textView))
                    }
                } else {
                    // Retry starts a fresh request. Skip moves on to the next step of the
                    // transaction with no DCC currency chosen.
                    if (checkAccess(
                            "DCC",
                            "DCC Failed, Retry or Skip?",
                            -1,
                            retryLabel = R.string.retry,
                            skipLabel = R.string.skip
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

    override fun onExit() {
        super.onExit()
        Transaction.endTransaction(transaction)
    }
}
