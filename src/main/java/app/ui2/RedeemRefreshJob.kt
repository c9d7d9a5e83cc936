/*
 * Fetches the redeem amounts through the fragment's transaction and stores them on the fragment.
 * On the main thread it then either fills the adapter or shows a failure message that includes the
 * second element of the result.
 */
package app.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RedeemRefreshJob(
    private val fragment: TokmobAmountFragment
) {

    suspend fun execute() {
        val result = fragment.transaction.performTokmobGetRedeem()
        fragment.amountList = result.first
        withContext(Dispatchers.Main) {
            // A null list and an empty list both count as failure.
            if (fragment.amountList == null || fragment.amountList?.size == 0) {
                PaymentService.PaymentServiceDefaults.showDefaults(
                    fragment,
                    "Get Redeem failed:\n${result.second}",
                    3,
                    2500,
                    false,
                    8
                )
            } else {
                fragment.adapter.setItems(fragment.amountList)
                PaymentService.PaymentServiceDefaults.showDefaults(fragment, "", 0, 0L, true, 7)
            }
        }
    }
}
