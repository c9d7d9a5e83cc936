/*
 * Asks for the reversal password and, only if checkPassword returns true, starts a manual reversal
 * of the original transaction. The callback refreshes the fragment only when CupApi reports a
 * success code.
 */
package app.ui2

import androidx.lifecycle.lifecycleScope
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.TransInfo
import app.transaction.Transaction
import app.validation.InputRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun doReversal(fragment: QueryTransDetailFragment, oldTransactionId: String) {
    if (fragment.checkPassword(
            com.brarovik.paywizard.demo.R.string.input_reversal_pass,
            55, InputRule.superPass
        )
    ) {
        val info = TransInfo()
        info.setOldTransactionId(oldTransactionId)
        fragment.transaction.startTransaction(
            EnumCommand.ReversalManually,
            transInfoParam = info,
            callback = ReversalResultCallback(fragment)
        )
    }
}

private class ReversalResultCallback(private val fragment: QueryTransDetailFragment) :
    Transaction.ResultCallback {
    override fun onResult(
        retCode: String,
        errMsg: String,
        transInfo: TransInfo?
    ) {
        if (CupApi.getInstance().isRespSuccess(retCode)) {
            // Runs in the fragment's lifecycleScope, so the refresh is dropped if the fragment is
            // destroyed first.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                fragment.refresh()
            }
        }
    }
}
