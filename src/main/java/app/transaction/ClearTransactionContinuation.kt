/*
 * Offers the user one clear option on the main thread. Any result other than index 0, including a
 * missing view, exits with the user-cancelled code. Otherwise it clears the transaction, shows a
 * two-second countdown and exits with the no-error code.
 */
package app.transaction

import com.brarovik.cup_lib.api.EnumTransErrCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClearTransactionContinuation(
    private val transaction: Transaction
) {
    suspend operator fun invoke() {
        val availableClear = arrayOf("Reversal")
        val clearResult = withContext(Dispatchers.Main) {
            transaction.viewRef?.get()?.chooseOption(
                "click to clear trans",
                "",
                availableClear
            )
        }
        // With a single option, index 0 is the only accepted choice, so the countdown label always
        // reads Reversal cleared.
        if (clearResult == null || clearResult != 0) {
            val userCancel = EnumTransErrCode.UserCancelled
            transaction.exitWithResult(
                String.format(java.util.Locale.ENGLISH, "%02d", userCancel.code),
                userCancel.message
            )
            return
        }
        transaction.cupApi.clearTransSync(true)
        withContext(Dispatchers.Main) {
            transaction.viewRef?.get()?.showCountdown(2000L, "${availableClear[clearResult]} cleared", false, 2)
        }
        val success = EnumTransErrCode.NoError
        transaction.exitWithResult(
            String.format(java.util.Locale.ENGLISH, "%03d", success.code),
            success.message
        )
    }
}
