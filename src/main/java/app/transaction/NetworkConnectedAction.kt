/*
 * Calls showCountdown on the transaction's view with 0L, empty text, true and 0, and returns null
 * if no view remains.
 */
package app.transaction

import kotlinx.coroutines.CoroutineScope

class NetworkConnectedAction(
    private val transaction: Transaction
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // 网络已连接，关闭提示
        return transaction.viewRef?.get()?.run {
            showCountdown(0L, "", true, 0)
        }
    }
}
