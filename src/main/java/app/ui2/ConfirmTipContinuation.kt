/*
 * Shows a non-cancelable tip confirmation dialog and suspends until it is dismissed, then, only if
 * the user confirmed, stores amt as the transaction's tip and runs its next action. The dialog
 * creator and the dismiss listener share an AtomicReference that the dialog sets on confirm, and a
 * lifecycle observer that wraps the dialog is added to the fragment.
 */
package app.ui2

import android.util.Log
import com.brarovik.paywizard.demo.R
import com.brarovik.tptp.ui.fragment.BaseFragmentConfirmTipDialogClosure2x2
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun TipSelectFragment.confirmTipDialog(
    title: String,
    amount: String,
    percent: String?,
    amt: Long
) {
    val dialogTitle = getString(R.string.confirm_tip)
    val message = "$title\n$amount"
    val result = suspendCoroutine<Boolean> { cont ->
        // set to true by the dialog when the user confirms
        val confirmed = AtomicReference<Boolean?>(false)
        val builder = TipConfirmViewCreator(
            this, dialogTitle, message, percent, confirmed, requireContext()
        )
        builder.setCancelable(false)
        val confirmTipDialog = builder.create()
        confirmTipDialog.setOnDismissListener {
            // The flag is read at dismiss time, so a null or false value counts as a decline and
            // the transaction is left untouched.
            cont.resume(confirmed.get() == true)
        }
        confirmTipDialog.show()

        lifecycle.addObserver(BaseFragmentConfirmTipDialogClosure2x2(confirmTipDialog))
    }
    Log.i("ActSelectTipFragment", "confirmTipDialog: $result")
    if (result) {
        transaction.transInfo.tipAmount = amt
        transaction.runNextAction()
    }
}
