/*
 * Shows a "network unavailable" progress message with false on the transaction's view, and returns
 * null if no view remains.
 */
package app.transaction

import kotlinx.coroutines.CoroutineScope

class NetworkUnavailableAction(
    private val transaction: Transaction
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return transaction.viewRef?.get()?.run {
            showProgress("network unavailable", false)
        }
    }
}
