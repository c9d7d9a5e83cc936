/*
 * Builds the transaction detail screen for a QueryTransDetailFragment. loadDetail looks up a
 * stored TransRecord and, field by field, falls back to the fragment's transInfo wherever no
 * record was found. It turns the merged values into a QueryTransDetailUiModel made of summary
 * lines and two sections of key/value rows. It then switches to the main dispatcher to fill the
 * binding, add one card per non-empty section, and decide whether the print and void buttons are
 * offered. The fragment's apiClient is set to the record, or null, before any view work, and the
 * main-thread block reads it back for the amount sign.
 */
package app.ui2

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.binding.QueryTransDetailKvItemBinding
import app.db.TransRecord
import app.flags.AmountFormatter
import app.flags.CurrencyCodes
import app.nfc.TerminalApp
import app.ui.model.QueryDetailItemUiModel
import app.ui.model.QueryDetailSectionUiModel
import app.ui.model.QueryTransDetailUiModel
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.paywizard.demo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps no state of its own; every value it reads or writes (transInfo, apiClient, cancelled,
 * binding) lives on the fragment.
 */
internal class QueryTransDetailLoader(private val fragment: QueryTransDetailFragment) {

    /**
     * The DAO lookups run on the caller's dispatcher, because only the view block at the end is
     * moved to Main.
     */
    suspend fun loadDetail() {
        val fallback = fragment.transInfo
        val transDao = TerminalApp.instance.transDao
        // Look the record up by transaction id first, then by invoice number.
        val loaded = TransRecord()
        // The || short-circuits, so the invoice lookup runs only when the id is blank or the id
        // lookup returns false, and a blank key skips its own lookup. Both calls fill the same
        // loaded instance.
        val found = (fallback.transId.isNotBlank() && transDao.loadByTransactionId(fallback.transId, loaded, null)) ||
            (fallback.invoice.isNotBlank() && transDao.loadByInvoiceNum(fallback.invoice, loaded, null))
        // The record is kept only when a lookup returned true; otherwise every value below takes
        // its transInfo fallback.
        val details = if (found) loaded else null
        fragment.apiClient = details

        val transType = details?.transType ?: fallback.transType
        // The currency code is the record's merchantName parsed as an integer: "123" gives 123,
        // while a non-numeric or null merchantName gives transInfo.currencyCode.
        val currencyCode = details?.merchantName?.toIntOrNull() ?: fallback.currencyCode
        val amountMinor = details?.amount ?: fallback.amount
        // Tip comes only from the stored record's tipAmount field. Without a record the tip row
        // shows a zero amount.
        val tipMinor = details?.tipAmount?.toLong() ?: 0L
        // A null or blank name from CupApi for this transType falls back to transInfo.methodLabel.
        val transName = CupApi.getInstance().getNameByTransType(transType).takeIf { !it.isNullOrBlank() } ?: fallback.methodLabel
        val year = details?.year ?: fallback.transYear
        val monthDay = details?.monthDay ?: fallback.transDate
        val timeHms = details?.timeHms ?: fallback.transTime
        // Slashes and colons are inserted only for exact lengths 4, 4 and 6: "1234", "0506",
        // "070809" becomes "1234/05/06 07:08:09". Any other length is joined raw, so "1234",
        // "506", "7" becomes "1234506 7".
        val dateTime = if (year.length == 4 && monthDay.length == 4 && timeHms.length == 6) {
            "${year}/${monthDay.substring(0, 2)}/${monthDay.substring(2, 4)} ${timeHms.substring(0, 2)}:${timeHms.substring(2, 4)}:${timeHms.substring(4, 6)}"
        } else {
            "${year}${monthDay} ${timeHms}"
        }

        // With a record, success comes from its rawData decoded as UTF-8 and passed to
        // isRespSuccess. A null or blank response, or no record at all, keeps transInfo.state.
        val isTxSuccess = if (details != null) {
            val respText = details.rawData?.let { String(it, Charsets.UTF_8) } ?: ""
            if (respText.isNotBlank()) CupApi.getInstance().isRespSuccess(respText) else fallback.state
        } else {
            fallback.state
        }

        val tipFlag = details?.tipFlag?.toInt() ?: fallback.voidFlag
        // A flag value of 1 is checked before success, so a successful transaction with that flag
        // still reads Voided. Types 100 and 19 get the refund wording here and a leading minus on
        // the amounts below.
        val statusText = when {
            tipFlag == 1 -> "Voided"
            isTxSuccess -> if (transType == 100 || transType == 19) "Refund completed" else "Payment successful"
            else -> "Declined"
        }

        val currency = CurrencyCodes.findByNumericCode(currencyCode)
        val currencyCode3 = currency.alphaCode
        // Blank counts as missing for both the record's operatorNo and transInfo.pan. "--"
        // replaces the masked number only when both are missing.
        val panRaw = details?.operatorNo?.takeIf { it.isNotBlank() }
            ?: fallback.pan.takeIf { it.isNotBlank() }
        val panDisplay = if (panRaw == null) "--" else AmountFormatter.maskNumber(panRaw)

        // Each row carries a visible flag and rows are filtered when the sections are built. The
        // first four rows are always visible and show "-" when blank; the others are dropped
        // instead of showing a dash.
        val details_ = buildList<QueryDetailItemUiModel> {
            add(
                QueryDetailItemUiModel(
                    key = "Trans Type",
                    value = transName.ifBlank { "-" },
                    visible = true,
                ),
            )
            add(
                QueryDetailItemUiModel(
                    key = "Invoice No.",
                    value = (details?.token ?: fallback.invoice).ifBlank { "-" },
                    visible = true,
                ),
            )
            add(
                QueryDetailItemUiModel(
                    key = "Trans ID",
                    value = (details?.serialNo ?: fallback.transId).ifBlank { "-" },
                    visible = true,
                ),
            )
            add(
                QueryDetailItemUiModel(
                    key = "PAN",
                    value = panDisplay.ifBlank { "-" },
                    visible = true,
                ),
            )
            // Trace, batch and shift numbers count as present only when greater than zero. Zero, a
            // negative value or no record hides the row, so its "-" value is never shown.
            add(
                QueryDetailItemUiModel(
                    key = "Trace No.",
                    value = details?.slotIndex?.takeIf { it > 0 }?.toString().orEmpty().ifBlank { "-" },
                    visible = details?.slotIndex?.takeIf { it > 0 }?.toString().isNullOrBlank().not(),
                ),
            )
            // RRN, Auth Code and Card Scheme come only from a stored record; with no record, or a
            // blank field, the row is dropped.
            add(
                QueryDetailItemUiModel(
                    key = "RRN",
                    value = details?.merchantId.orEmpty().ifBlank { "-" },
                    visible = !details?.merchantId.isNullOrBlank(),
                ),
            )
            add(
                QueryDetailItemUiModel(
                    key = "Auth Code",
                    value = details?.systemTrace.orEmpty().ifBlank { "-" },
                    visible = !details?.systemTrace.isNullOrBlank(),
                ),
            )
            add(
                QueryDetailItemUiModel(
                    key = "Card Scheme",
                    value = details?.terminalNo.orEmpty().ifBlank { "-" },
                    visible = !details?.terminalNo.isNullOrBlank(),
                ),
            )
        }
        val receipts = buildList<QueryDetailItemUiModel> {
            // Amounts are passed to formatAmount as minor units, and for types 100 and 19 the
            // formatted text is prefixed with "-".
            add(
                QueryDetailItemUiModel(
                    key = "Total Amount",
                    value = "${if (transType == 100 || transType == 19) "-" else ""}${fragment.formatAmount(currencyCode, amountMinor)}",
                    visible = true,
                ),
            )
            // With no record, tipMinor is 0, so this row shows a formatted zero rather than being
            // hidden.
            add(
                QueryDetailItemUiModel(
                    key = "Tip Amount",
                    value = "${if (transType == 100 || transType == 19) "-" else ""}${fragment.formatAmount(currencyCode, tipMinor)}",
                    visible = true,
                ),
            )
            // The Currency row is hidden whenever the looked-up alphaCode is blank.
            add(
                QueryDetailItemUiModel(
                    key = "Currency",
                    value = currencyCode3.ifBlank { "-" },
                    visible = currencyCode3.isNotBlank(),
                ),
            )
            // With no record, feeAmount defaults to 0, matching the tip row.
            add(
                QueryDetailItemUiModel(
                    key = "Other Amount",
                    value = "${if (transType == 100 || transType == 19) "-" else ""}${fragment.formatAmount(currencyCode, details?.feeAmount ?: 0L)}",
                    visible = true,
                ),
            )
            add(
                QueryDetailItemUiModel(
                    key = "Batch No.",
                    value = details?.batchNo?.takeIf { it > 0 }?.toString().orEmpty().ifBlank { "-" },
                    visible = details?.batchNo?.takeIf { it > 0 }?.toString().isNullOrBlank().not(),
                ),
            )
            add(
                QueryDetailItemUiModel(
                    key = "Shift No.",
                    value = details?.shiftNo?.takeIf { it > 0 }?.toString().orEmpty().ifBlank { "-" },
                    visible = details?.shiftNo?.takeIf { it > 0 }?.toString().isNullOrBlank().not(),
                ),
            )
        }

        // summaryAmount and totalAmount are built without a sign; the sign is added when the
        // binding is filled.
        val model = QueryTransDetailUiModel(
            summaryType = transName,
            summaryAmount = fragment.formatAmount(currencyCode, amountMinor),
            summaryDateTime = dateTime,
            summaryStatus = statusText,
            sections = listOf(
                QueryDetailSectionUiModel(
                    title = "DETAILS",
                    items = details_.filter { it.visible },
                ),
                QueryDetailSectionUiModel(
                    title = "RECEIPTS",
                    items = receipts.filter { it.visible },
                ),
            ),
            totalAmount = fragment.formatAmount(currencyCode, amountMinor),
        )

        // Everything below writes to views, so it runs on Main after the model is fully built.
        withContext(Dispatchers.Main) {
            // The sign reads transType from fragment.apiClient, the record stored above. With no
            // record the value is null, so the summary and total get no minus even when the
            // fallback type is 100 or 19.
            val summarySign = if (fragment.apiClient?.transType.let { it == 100 || it == 19 }) "-" else ""
            fragment.binding.detailSummaryType.text = model.summaryType
            fragment.binding.detailSummaryAmount.text = "$summarySign${model.summaryAmount}"
            fragment.binding.detailSummaryDatetime.text = model.summaryDateTime
            fragment.binding.detailSummaryStatus.text = model.summaryStatus
            fragment.binding.detailTotal.text = "$summarySign${model.totalAmount}"
            // Clearing first keeps a repeated load from stacking a second set of cards.
            fragment.binding.detailSectionsContainer.removeAllViews()
            model.sections.forEach { section ->
                if (section.items.isEmpty()) return@forEach
                val card = CardView(fragment.requireContext()).apply {
                    val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    params.bottomMargin = fragment.toPx(10)
                    layoutParams = params
                    radius = fragment.toPx(12).toFloat()
                    cardElevation = 1f
                    setCardBackgroundColor(
                        ContextCompat.getColor(context, R.color.qmui_config_color_white),
                    )
                    setPreventCornerOverlap(true)
                    useCompatPadding = false
                }
                val cardContent = LinearLayout(fragment.requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    orientation = LinearLayout.VERTICAL
                }
                val title = TextView(fragment.requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    text = section.title
                    setTextColor(ContextCompat.getColor(context, R.color.colorgray_5))
                    textSize = 12f
                    setTypeface(typeface, Typeface.BOLD)
                    setBackgroundColor(
                        ContextCompat.getColor(context, R.color.color_group_list_header),
                    )
                    setPadding(
                        fragment.toPx(12),
                        fragment.toPx(10),
                        fragment.toPx(10),
                        fragment.toPx(12),
                    )
                }
                cardContent.addView(title)
                // Each row is inflated against cardContent without attaching, then added
                // explicitly. A divider of height toPx(1) follows every row except the last, so n
                // rows get n-1 dividers.
                section.items.forEachIndexed { index, item ->
                    val itemBinding = QueryTransDetailKvItemBinding.bind(
                        fragment.layoutInflater.inflate(
                            R.layout.query_trans_detail_kv_item,
                            cardContent,
                            false,
                        ),
                    )
                    itemBinding.queryTransDetailKey.text = item.key
                    itemBinding.queryTransDetailValue.text = item.value
                    cardContent.addView(itemBinding.root)
                    if (index < section.items.lastIndex) {
                        val divider = View(fragment.requireContext()).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                fragment.toPx(1),
                            )
                            setBackgroundColor(
                                ContextCompat.getColor(context, R.color.colorgray_1),
                            )
                        }
                        cardContent.addView(divider)
                    }
                }
                card.addView(cardContent)
                fragment.binding.detailSectionsContainer.addView(card)
                // The total container becomes visible only after at least one card is added; if
                // both sections are empty, its visibility is left unchanged.
                fragment.binding.detailTotalContainer.visibility = android.view.View.VISIBLE
            }

            // Void eligibility repeats the choice between record and transInfo made above, reading
            // transInfo again on the main thread.
            val source = fragment.transInfo
            val record = details
            val trxType = record?.transType ?: source.transType
            val trxId = record?.serialNo ?: source.transId
            val invoice = record?.token ?: source.invoice
            val success = if (record == null) {
                source.state
            } else {
                val respText = record.rawData?.let { String(it, Charsets.UTF_8) } ?: ""
                if (respText.isNotBlank()) CupApi.getInstance().isRespSuccess(respText) else source.state
            }
            val voidFlag = record?.tipFlag?.toInt() ?: source.voidFlag
            // cancelled requires a success, a flag other than 1, a non-blank transaction id and
            // CupApi reporting reversal support for the type. Because && short-circuits,
            // checkReversalSupport is called only when the first three conditions hold.
            fragment.cancelled = success &&
                voidFlag != 1 &&
                trxId.isNotBlank() &&
                CupApi.getInstance().checkReversalSupport(trxType)
            // Printing needs only a non-blank invoice, taken from the record's token or from
            // transInfo.invoice.
            fragment.binding.detailPrintBtn.isEnabled = invoice.isNotBlank()
            // The void button is shown only when cancelled was just set to true; otherwise it is
            // GONE and takes no layout space.
            fragment.binding.detailVoidBtn.visibility = if (fragment.cancelled) android.view.View.VISIBLE else android.view.View.GONE
        }
    }
}
