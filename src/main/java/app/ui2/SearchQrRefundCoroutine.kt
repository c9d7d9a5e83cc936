/*
 * Looks up an original QR transaction by the ID typed into the field, then fills the details list.
 * Invalid input shows a short message and stops. Otherwise the ID is stored on the transaction,
 * and the select request runs off the main thread while a searching message is shown. On success,
 * the fragment records that a search succeeded and keeps the returned status.
 */
package app.ui2

import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun QrRefundSelectFragment.searchQrRefund() {
    binding.let {
        if (it.tvLayout.isInvalid()) {
            showCountdown(1000L, "please input correct transaction id", false, 4)
            return
        }

        transaction.transInfo.transId = it.tvLayout.text

        // Clearing the list first means a failed search leaves it empty rather than showing the
        // previous result.
        transInfoAdapter.setItems(null)
        showCountdown(-1L, "searching original transaction...", false, 1)
        val pair = withContext(Dispatchers.IO) { transaction.performQrSelect(null) }
        showCountdown(1000L, "", true, 0)
        if (pair.first) {
            searched = true
            val select: TokmobQrSelectResp? = pair.second
            qrStatus = select?.transactionStatus
            // Any missing response field is shown as an empty string.
            transInfoAdapter.setItems(
                listOf(
                    Pair("Merchant Name:", select?.merchantName ?: ""),
                    Pair("Merchant ID:", select?.storeLabel ?: ""),
                    Pair("Terminal ID:", select?.terminalID ?: ""),
                    Pair("Time Issued:", select?.timeIssued ?: ""),
                    Pair("Payment Method:", select?.paymentMethod ?: ""),
                    Pair("Auth Date:", select?.timePaid ?: ""),
                    Pair("Transaction Code:", select?.transactionCode ?: ""),
                    Pair("Transaction ID:", select?.transactionID.toString()),
                    Pair("Transaction Status:", select?.transactionStatus ?: ""),
                    Pair("Subtotal:", select?.transactionAmountDisplay ?: ""),
                    Pair("Fee:", select?.transactionTipValueDisplay ?: ""),
                    Pair("Refunded:", select?.refundAmountDisplay ?: ""),
                    Pair("Total:", select?.netAmountDisplay ?: "")
                )
            )
        }
    }
}
