/*
 * Shows a "checking network.." countdown on the transaction's view, and returns null when no view
 * remains.
 */
package app.transaction

import kotlinx.coroutines.CoroutineScope

class NetworkCheckingAction(
    private val transaction: Transaction
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return transaction.viewRef?.get()?.let { view ->
            view.showCountdown(-1L, "checking network..", false, 1)
        }
    }
}
