/*
 * Starts the print-current-transaction command job and suspends until it ends; a null job returns
 * at once.
 */
package app.transaction

import com.brarovik.cup_lib.api.EnumCommand

internal class LazyFailedReceiptJob(
    private val transaction: Transaction
) {
    suspend operator fun invoke() {
        val job = transaction.startCommandJob(EnumCommand.PrintCurrentTrans)
        job?.join()
    }
}
